/*
 * Registers, uploads, deletes and downloads files on a SecuTransfer server, converting between the
 * public DTOs and the internal DRAVANIX file models with FileSDKDTOMapper at every boundary. Every
 * adapter and the EncryptionFacadeV2 is built on first use from the one UserContext held here, so
 * all calls share a single user session. An upload runs in a fixed order under a gatekeeper
 * permit: register the file, grant the recipients access to a fresh key when the registered file
 * is encrypted, then transfer the content. A download goes the other way: load the metadata as a
 * DTO, then open a stream that is decrypted with the file's access key when the file is encrypted.
 */
package com.dravanix.sdk.file.api;

import com.dravanix.sdk.base.api.EncryptionFacadeV2;
import com.dravanix.sdk.base.api.SecuTransferFileUploadGatekeeper;
import com.dravanix.sdk.base.api.crypto.util.CryptoUtilV2;
import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXInterruptException;
import com.dravanix.sdk.base.api.exception.DRAVANIXStateException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.base.spi.UserContextFactory;
import com.dravanix.sdk.file.model.file.DRAVANIXDownloadFile;
import com.dravanix.sdk.file.model.file.DRAVANIXUploadFile;
import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;
import com.dravanix.sdk.file.model.file.dto.UploadFileDTO;
import com.dravanix.sdk.file.spi.FileSDKDTOMapper;
import com.dravanix.sdk.file.spi.http.adapter.RestFileAdapter;
import com.dravanix.sdk.file.spi.http.adapter.RestFileDownloadAdapter;
import com.dravanix.sdk.file.spi.http.adapter.RestFileUploadAdapter;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.InputStream;
import java.net.URI;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Collection;
import java.util.List;

import javax.crypto.SecretKey;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

/**
 * Facade to perform all needed Operations for the {@link RestFileUploadAdapter} and {@link RestFileDownloadAdapter}
 * provided by the SDK.
 */
@Slf4j
public class FileSdkFacade {

  /**
   * The session that every lazily created adapter and encryption facade receives, so all of them
   * act for the same user and server.
   */
  private final UserContext userContext;

  /**
   * Process-wide gatekeeper obtained once per facade; uploadFile holds one of its permits for the
   * whole register, grant and transfer sequence.
   */
  private final SecuTransferFileUploadGatekeeper uploadGatekeeper;

  /**
   * Null until getRestFileDownloadAdapter first runs; after that the same instance is reused and
   * never replaced.
   */
  private RestFileDownloadAdapter restFileDownloadAdapter;

  /**
   * Null until getRestFileUploadAdapter first runs; shared by registration and content upload.
   */
  private RestFileUploadAdapter restFileUploadAdapter;

  /**
   * Null until getRestFileAdapter first runs; only used for deletion.
   */
  private RestFileAdapter restFileAdapter;

  /**
   * Null until getEncryptionFacadeV2 first runs; used both to load download keys and to grant
   * access on upload.
   */
  private EncryptionFacadeV2 encryptionFacadeV2;

  /**
   * Creates a new FileSdkFacade using the given {@link UserDTO} and {@link URI}. Since this FileSDKFacade access the
   * {@link Adapter} of the SDK directly. These Adapter require a {@link UserContext} to access the different endpoints
   * of
   * the rest API. This {@link UserContext} is required and can be created within this FileSdkFacade. <b>But do not
   * forget to destroy this {@link UserContext}
   * using the {@link com.dravanix.sdk.base.spi.UserContextFactory UserContextFactory} if these adapter will not be used
   * anymore.</b>
   *
   * @param user      The user for whom the facade is created
   * @param serverUri The uri to the SecuTransfer Server
   */
  @SuppressFBWarnings(
      value = "RCN_REDUNDANT_NULLCHECK_WOULD_HAVE_BEEN_A_NPE",
      justification = "This check does not take into account, that this constructor is called by projects having "
          + "the sdk as a dependency at which point these null checks are very important"
  )
  public FileSdkFacade(@NonNull UserDTO user, @NonNull URI serverUri) {
    // The context comes from the UserContextFactory singleton and is then handled exactly like one
    // passed to the other constructor.
    this(UserContextFactory.getInstance().getUserContextWithDTO(user, serverUri));
  }

  /**
   * Creates a new FileSdkFacade using the given userContext. Since this FileSDKFacade access the {@link Adapter} of the
   * SDK directly. These Adapter require a {@link UserContext}, so if no {@link UserContext} exists, please use the
   * other constructor to automatically create a new one.
   *
   * @param userContext The {@link UserContext} of the user for the given {@link FileSdkFacade}
   */
  public FileSdkFacade(@NonNull UserContext userContext) {
    // Stored without creating any adapter, so building a facade does not touch the server.
    this.userContext = userContext;
    // Taken at construction, so every upload through this facade queues at the same gatekeeper.
    this.uploadGatekeeper = SecuTransferFileUploadGatekeeper.getInstance();
  }

  /**
   * Creates a new File InputStream to receive and download the file content. Depending on whether the requested file is
   * encrypted or not,
   * a new {@link DRAVANIXDownloadFile} will be created by this method. If the file is not encrypted, the InputStream will
   * be
   * created for all file
   * segments
   * and can be used for download directly. If the file itself is encrypted, the InputStream will be created upon this
   * {@link DRAVANIXDownloadFile} and can
   * be
   * used for download.
   *
   * @param downloadFileDTO the metadata information stored for downloading a file
   * @return InputStream to download the file from the api
   */
  public InputStream createInputStreamForDownloadFile(DownloadFileDTO downloadFileDTO) {
    // The DTO is mapped back to the model because the adapter works on DRAVANIXDownloadFile, not on
    // the DTO.
    DRAVANIXDownloadFile dravanixDownloadFile =
        FileSDKDTOMapper.INSTANCE.downloadFileDTOToDownloadFile(downloadFileDTO);
    String uuid = dravanixDownloadFile.getUuid();

    // isEncrypted throws IllegalStateException when the mapped file carries no encrypted state, so
    // the DTO must come from a metadata load that set it.
    if (dravanixDownloadFile.isEncrypted()) {
      try {
        // The key is looked up by the file's uuid and must be obtained before the stream is
        // opened, because the adapter decrypts with it.
        SecretKey accessKey =
            getEncryptionFacadeV2().loadDecryptedAccessKeyForFile(uuid);
        return getRestFileDownloadAdapter()
            .createDRAVANIXDownloadFileInputStream(dravanixDownloadFile, accessKey);
      } catch (DRAVANIXException ex) {
        log.error("Could not decrypt file [{}]", uuid, ex);
        // Failing to load the key or open the stream is logged and rethrown unchecked with its
        // cause, since this method declares no checked exceptions.
        throw new IllegalStateException("Could not decrypt file [" + uuid + "]", ex);
      }
    } else {
      return getRestFileDownloadAdapter().createDRAVANIXDownloadFileInputStream(dravanixDownloadFile);
    }
  }


  /**
   * Deletes the {@link DRAVANIXUploadFile} with the given uuid from the SecuTransfer Server.
   *
   * @param uuid the {@link DRAVANIXUploadFile}'s uuid
   * @throws DRAVANIXException Thrown when the deletion of the registered file fails
   */
  public void deleteFile(String uuid) throws DRAVANIXException {
    // Used by uploadFile to remove a file that was registered but whose upload was cancelled.
    getRestFileAdapter().deleteFile(uuid);
  }

  /**
   * delegates the registration of the file to the {@link RestFileUploadAdapter}.
   *
   * @param dravanixUploadFile file to register
   * @param folderUuid      folder in which the file gets registered
   * @return registered file
   * @throws DRAVANIXException Thrown if the registration of the file fails.
   */
  protected DRAVANIXUploadFile<?> doRegisterDRAVANIXUploadFile(DRAVANIXUploadFile<?> dravanixUploadFile,
      String folderUuid) throws DRAVANIXException {
    // Both registration paths funnel through here, so a subclass can change how registration is
    // done in one place.
    return getRestFileUploadAdapter().registerFile(dravanixUploadFile, folderUuid);
  }

  /**
   * Delegates the upload of the already registered file to the {@link RestFileUploadAdapter}.
   *
   * @param uploadFile uploadFile to upload
   * @param fileKey    encryption key
   * @throws DRAVANIXCryptoException                Thrown when the transfer of the file fails.
   * @throws GenericDRAVANIXException               Thrown when the preparation of the initialisation vector fails
   *                                             (missing vector or encryption of server nonce)
   * @throws DRAVANIXConnectionException            Thrown when the REST call to the FT API fails
   *                                             (because the method returns other than 200 OK).
   * @throws DRAVANIXInterruptException             Thrown when uploading or enqueuing in the queue was interrupted.
   * @throws DRAVANIXStateException                 Thrown when getting the status from the
   *                                             stateIndicatorEndpoint fails.
   */
  protected void doUploadRegisteredFile(DRAVANIXUploadFile<?> uploadFile, SecretKey fileKey)
      throws GenericDRAVANIXException,
      DRAVANIXCryptoException,
      DRAVANIXStateException,
      DRAVANIXConnectionException, DRAVANIXInterruptException {
    // A null fileKey is passed through unchanged for unencrypted files.
    getRestFileUploadAdapter().uploadRegisteredFile(uploadFile, fileKey);
  }

  /**
   * Retrieves (and instantiates if not yet instantiated) the {@link EncryptionFacadeV2} of the {@link
   * UserContext}.
   *
   * @return the {@link EncryptionFacadeV2}
   */
  protected EncryptionFacadeV2 getEncryptionFacadeV2() {
    // Created on first call and cached; later calls return the same facade bound to userContext.
    if (encryptionFacadeV2 == null) {
      encryptionFacadeV2 = new EncryptionFacadeV2(userContext);
    }

    return encryptionFacadeV2;
  }

  /**
   * Retrieves (and instantiates if not yet instantiated) the {@link RestFileAdapter} of the {@link UserContext}.
   *
   * @return the {@link RestFileAdapter}
   */
  protected RestFileAdapter getRestFileAdapter() {
    // Same lazy pattern as the other getters: one adapter per facade, created on demand.
    if (restFileAdapter == null) {
      restFileAdapter = new RestFileAdapter(userContext);
    }

    return restFileAdapter;
  }

  /**
   * Retrieves (and instantiates if not yet instantiated) the {@link RestFileDownloadAdapter} of the {@link
   * UserContext}.
   *
   * @return the {@link RestFileDownloadAdapter}
   */
  protected RestFileDownloadAdapter getRestFileDownloadAdapter() {
    // Shared by metadata loading and stream creation, so both use the same adapter instance.
    if (restFileDownloadAdapter == null) {
      restFileDownloadAdapter = new RestFileDownloadAdapter(userContext);
    }

    return restFileDownloadAdapter;
  }

  /**
   * Retrieves (and instantiates if not yet instantiated) the {@link RestFileUploadAdapter} of the {@link UserContext}.
   *
   * @return the {@link RestFileUploadAdapter}
   */
  protected RestFileUploadAdapter getRestFileUploadAdapter() {
    // Shared by registration and content upload within one facade.
    if (restFileUploadAdapter == null) {
      restFileUploadAdapter = new RestFileUploadAdapter(userContext);
    }

    return restFileUploadAdapter;
  }

  /**
   * Generates a random accessKey and asks the {@link EncryptionFacadeV2} to grant the recipients access to it.
   *
   * @param recipientList list of recipients to exchange the accessKey
   * @param uploadFile    file to exchange
   * @return accessKey used for encryption
   * @throws DRAVANIXException         Thrown if an error occurs while granting the access.
   * @throws DRAVANIXConnectionException Thrown if the REST call to the FT API fails.
   */
  protected SecretKey grantAccessForFileToRecipients(Collection<UserDTO> recipientList,
      UploadFileDTO<? extends Object> uploadFile)
      throws DRAVANIXException {
    // The key must exist before grantAccess, since it is this key the recipients are granted and
    // the same key that later encrypts the upload.
    SecretKey fileKey;
    try {
      fileKey = getCryptoUtilV2().generateRandomAccessKey();
    } catch (NoSuchProviderException | NoSuchAlgorithmException ex) {
      // Provider or algorithm failures are wrapped as GENERATE_ACCESS_KEY with the file's uuid, so
      // the method only ever throws DRAVANIXException types.
      throw new DRAVANIXCryptoException(
          DRAVANIXCryptoException.ExceptionType.GENERATE_ACCESS_KEY,
          "Could not generate accessKey for file with uuid: " + uploadFile
              .getUuid(), ex);
    }

    // Any failure here propagates before the key is returned, so no content is uploaded with a key
    // the recipients were not granted.
    getEncryptionFacadeV2().grantAccess(fileKey, uploadFile, recipientList);

    return fileKey;
  }

  /**
   * Retrieves the Instance of the {@link CryptoUtilV2}.
   *
   * @return the Instance of the {@link CryptoUtilV2}
   */
  public CryptoUtilV2 getCryptoUtilV2() {
    // Returns the shared CryptoUtilV2 singleton on every call rather than caching it in a field.
    return CryptoUtilV2.getInstance();
  }

  /**
   * Retrieves metadata information of a particular file uploaded to SecuTransfer.
   *
   * @param fileUIDBase the file uuid, available from the registration of the file
   * @return metadata information of downloadable file
   * @throws DRAVANIXException if receiving the {@link DownloadFile} fails.
   */
  public DownloadFileDTO loadDownloadableDRAVANIXFile(String fileUIDBase) throws DRAVANIXException {
    // The server-side model is mapped to a DTO that also carries this facade's user and server
    // URI, so it can later be handed to createInputStreamForDownloadFile.
    DRAVANIXDownloadFile downloadFile =
        getRestFileDownloadAdapter().loadDownloadableDRAVANIXFile(fileUIDBase);
    return FileSDKDTOMapper.INSTANCE.downloadFileToDownloadFileDTO(downloadFile,
        userContext.getUserDTO(),
        userContext.getUri());
  }

  /**
   * Retrieves metadata information of a particular encrypted file uploaded to SecuTransfer.
   *
   * @param fileUIDBase the file uuid, available from the registration of the file
   * @return metadata information of downloadable file
   * @throws DRAVANIXException if receiving the {@link DownloadFile} fails.
   */
  public DownloadFileDTO loadDownloadableDRAVANIXFileEncrypted(String fileUIDBase)
      throws DRAVANIXException {
    // Same conversion as loadDownloadableDRAVANIXFile, but the metadata is fetched through the
    // adapter's encrypted variant.
    DRAVANIXDownloadFile downloadFile =
        getRestFileDownloadAdapter().loadDownloadableDRAVANIXFileEncrypted(fileUIDBase);
    return FileSDKDTOMapper.INSTANCE.downloadFileToDownloadFileDTO(downloadFile,
        userContext.getUserDTO(),
        userContext.getUri());
  }

  /**
   * delegates the registration of the file to the {@link RestFileUploadAdapter}.
   *
   * @param uploadFile     file to register
   * @param parentFolderId folder in which the file gets registered
   * @return registered file
   * @throws DRAVANIXException Thrown if the registration of the file fails.
   */
  protected UploadFileDTO<?> registerDRAVANIXUploadFile(UploadFileDTO<?> uploadFile,
      String parentFolderId)
      throws DRAVANIXException {
    // The registration result is mapped back to a new DTO, so callers read the registered state
    // from the returned value.
    DRAVANIXUploadFile<?> dravanixUploadFile =
        FileSDKDTOMapper.INSTANCE.uploadFileDTOToUploadFile(uploadFile);
    return FileSDKDTOMapper.INSTANCE.uploadFileToUploadFileDTO(
        doRegisterDRAVANIXUploadFile(dravanixUploadFile,
            parentFolderId));
  }

  /**
   * Performs a file upload. It makes sure that the file gets registered and uploaded to the SecuTransfer Server. If
   * the file is encrypted, the exchange of the encryption key will be performed.
   *
   * @param uploadFile     {@link UploadFile} that will be uploaded
   * @param parentFolderId The uuid of the folder in which the file will be uploaded
   * @param recipientList  the list of {@link UserDTO users} receiving and downloading the uploaded file
   * @throws GenericDRAVANIXException               If an unexpected, generic exception occurs on server side.
   * @throws DRAVANIXConnectionException            Thrown when the REST call to the FT API fails
   *                                             (because the method returns other than 200 OK).
   * @throws DRAVANIXStateException                 Thrown if the upload ends in any undetermined state.
   * @throws DRAVANIXCryptoException                Thrown when encryption of user credentials fails.
   * @throws DRAVANIXInterruptException             Thrown when uploading or waiting in the upload queue was interrupted.
   */
  public void uploadFile(UploadFileDTO<?> uploadFile, String parentFolderId,
      List<UserDTO> recipientList)
      throws DRAVANIXException {
    DRAVANIXUploadFile<?> dravanixUploadFile =
        FileSDKDTOMapper.INSTANCE.uploadFileDTOToUploadFile(uploadFile);
    // Stays null until registration succeeds, which tells the cancellation handler whether there
    // is a server-side file to delete.
    DRAVANIXUploadFile<?> registeredFile = null;
    // The try-with-resources closes the permit on every exit, whether success, failure or
    // cancellation.
    try (SecuTransferFileUploadGatekeeper.Permit permit = uploadGatekeeper.queueUpload(
        SecuTransferFileUploadGatekeeper.SecuTransferDomain.DELIVERY, uploadFile.getName(),
        uploadFile.getTransferLength())) {

      // Registration comes first, because the registered file, not the input DTO, decides
      // encryption and supplies the uuid used afterwards.
      registeredFile = doRegisterDRAVANIXUploadFile(dravanixUploadFile, parentFolderId);
      // Stays null for unencrypted files, and that null is what doUploadRegisteredFile receives.
      SecretKey accessKey = null;
      if (registeredFile.isEncrypted()) {
        // The DTO is built from registeredFile, so the grant refers to the registered file rather
        // than the unregistered input.
        accessKey = grantAccessForFileToRecipients(recipientList,
            FileSDKDTOMapper.INSTANCE.uploadFileToUploadFileDTO(registeredFile));
      }
      doUploadRegisteredFile(registeredFile, accessKey);
    } catch (DRAVANIXInterruptException e) {
      // interrupt exception could occur while stream is transferred or while enqueuing in uploadQueue
      if (e.getExceptionType() == DRAVANIXInterruptException.ExceptionType.CANCEL_CALL) {
        // interrupt has come from stream, the registered file must be deleted
        log.debug("Upload of '{}' was canceled.", dravanixUploadFile.getName());
        // Cancellation before registration has completed leaves nothing to delete, so only a
        // registered file is removed.
        if (registeredFile != null) {
          deleteFile(registeredFile.getUuid());
          log.debug("The previously registered file [{}] was deleted due to upload cancellation.",
              registeredFile.getUuid());
        }
      }
      // Every interrupt is rethrown unchanged, including types other than CANCEL_CALL, which skip
      // the deletion.
      throw e;
    } catch (InterruptedException e) {
      // A plain InterruptedException is converted to the SDK's UPLOAD_WAITING_IN_QUEUE type, so
      // callers only need to handle DRAVANIXException subclasses.
      throw new DRAVANIXInterruptException(DRAVANIXInterruptException.ExceptionType.UPLOAD_WAITING_IN_QUEUE,
          e.getMessage());
    }
  }
}
