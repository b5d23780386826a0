/*
 * Uploads a local file into a dataroom and returns the resulting file. When resumable uploads are
 * enabled it registers the file through registerFileV2 and streams the content, encrypted if
 * required, through the ResumableUploader. If the server rejects that mutation it falls back to
 * the legacy path, which registers through registerFile (or shareFiles) and sends the content as
 * multipart POSTs. For encrypted files the order is fixed: generate a random file key and wrap it
 * for the uploader, upload the ciphertext, register the chunk IVs, register wrapped keys for the
 * uploader and then for other users in batches, and re-read the file to check it is ACCESSIBLE.
 * The RegistrationResult and ResumableRegistration records carry the parent, crypto configuration
 * and registered file between these steps.
 */
package com.dravanix.sdk.securoom.spi.http.adapter;

import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.base.api.EncryptionFacadeV3;
import com.dravanix.sdk.base.api.ExceptionFactory;
import com.dravanix.sdk.base.api.ResumableUploadSettings;
import com.dravanix.sdk.base.api.crypto.util.CryptoUtilV3;
import com.dravanix.sdk.base.api.crypto.util.V3CryptoConfiguration;
import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXStateException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.api.upload.ByteSource;
import com.dravanix.sdk.base.api.upload.EncryptedByteSource;
import com.dravanix.sdk.base.api.upload.ForwardOnlyByteSource;
import com.dravanix.sdk.base.api.upload.ReopenableByteSource;
import com.dravanix.sdk.base.api.upload.ResumableUploader;
import com.dravanix.sdk.base.api.upload.StorageUploadClient;
import com.dravanix.sdk.base.api.util.GraphQLUtil;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.upload.ChunkInitializationVector;
import com.dravanix.sdk.base.model.upload.UploadPermit;
import com.dravanix.sdk.base.model.upload.UploadTarget;
import com.dravanix.sdk.base.spi.BaseSDKObjectMapper;
import com.dravanix.sdk.graphql.generated.FileEncryptionAlgorithmNameGQL;
import com.dravanix.sdk.graphql.generated.InitializationVectorInputGQL;
import com.dravanix.sdk.graphql.generated.ParentGQL;
import com.dravanix.sdk.graphql.generated.RegisterFileInputGQL;
import com.dravanix.sdk.graphql.generated.RegisterFileMutationRequest;
import com.dravanix.sdk.graphql.generated.RegisterFileOutputGQL;
import com.dravanix.sdk.graphql.generated.RegisterFileV2MutationRequest;
import com.dravanix.sdk.graphql.generated.RegisterFileV2OutputGQL;
import com.dravanix.sdk.graphql.generated.SecuPassPublicKeyInformationGQL;
import com.dravanix.sdk.graphql.generated.ShareFileInputGQL;
import com.dravanix.sdk.graphql.generated.ShareFilesMutationRequest;
import com.dravanix.sdk.graphql.generated.UploadSourceGQL;
import com.dravanix.sdk.graphql.generated.UploadStrategyGQL;
import com.dravanix.sdk.securoom.api.exception.DRAVANIXSecuRoomException;
import com.dravanix.sdk.securoom.model.file.DataroomFile;
import com.dravanix.sdk.securoom.model.file.FileChunk;
import com.dravanix.sdk.securoom.model.file.IOUploadFile;
import com.dravanix.sdk.securoom.model.file.UploadFile;
import com.dravanix.sdk.securoom.model.file.UploadStrategy;
import com.dravanix.sdk.securoom.spi.FileChunkSplitter;
import com.dravanix.sdk.securoom.spi.SecuRoomSDKObjectMapper;
import com.dravanix.sdk.securoom.spi.graphql.ProjectionFactory;
import com.dravanix.sdk.securoom.spi.graphql.SecuRoomContentFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import javax.crypto.SecretKey;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Handles the registration and upload of files into a SecuRoom.
 *
 * <p>When resumable uploads are enabled, files are registered through the {@code registerFileV2} GraphQL API and
 * uploaded through the storage API, encrypted when the registration requires it.
 *
 * <p>In case the SecuTransfer server does not support the {@code registerFileV2} API, the upload falls back to the
 * legacy (non-resumable) upload.
 */
@Slf4j
@AllArgsConstructor(access = AccessLevel.PROTECTED)
public class SecuRoomFileUploadAdapter {

    /**
     * The server's error code for uploading files into an encrypted SecuRoom that is not enabled for resumable
     * uploads.
     */
    static final String ERROR_RESUMABLE_UPLOAD_NOT_SUPPORTED_FOR_ENCRYPTED_DATAROOMS =
        "resumable.upload.not.supported.for.encrypted.datarooms";

    /**
     * Supplies the uploader's user uuid (used as sharer and file owner), the HTTP request builder
     * and executor, and the base URI used to resolve URLs in error messages.
     */
    private final UserContext userContext;
    private final EncryptionFacadeV3 encryptionFacadeV3;
    private final CryptoUtilV3 cryptoUtilV3;
    private final SecuRoomAdapter secuRoomAdapter;
    private final SecuRoomKeyAdapter secuRoomKeyAdapter;
    /**
     * Sends storage uploads and aborts them. The adapter also uses it to abort registrations whose
     * content never gets uploaded.
     */
    private final ResumableUploader resumableUploader;
    /**
     * Only isEnabled is read. When it is false, registerFileV2 is never called and every upload
     * takes the legacy path.
     */
    private final ResumableUploadSettings resumableUploadSettings;

    /**
     * Wires the default collaborators, all built from the same user context. The protected
     * all-args constructor lets each collaborator be supplied separately.
     */
    public SecuRoomFileUploadAdapter(UserContext userContext, SecuRoomAdapter secuRoomAdapter) {
        this(userContext, new EncryptionFacadeV3(userContext), CryptoUtilV3.getInstance(), secuRoomAdapter,
            new SecuRoomKeyAdapter(userContext), new ResumableUploader(new StorageUploadClient(userContext)),
            ResumableUploadSettings.getInstance());
    }

    /**
     * The parent is fetched once and passed to both paths. Its encryption flag drives the
     * shareFiles fallback, and its key entries provide the sharer key when a file key is wrapped.
     */
    public DataroomFile uploadFile(UploadFile file, UploadStrategy uploadStrategy) throws DRAVANIXException {
        var parent = this.secuRoomAdapter.getParent(file.getParentId());
        // When resumable uploads are disabled, control goes straight to the legacy upload below.
        if (resumableUploadSettings.isEnabled()) {
            // An empty optional means only that the server does not know the mutation. Any other
            // registration error propagates from here and is not retried through the legacy path.
            var resumableRegistrationOptional = registerFileForResumableUpload(file, uploadStrategy, parent);
            if (resumableRegistrationOptional.isPresent()) {
                return uploadFileResumable(file, resumableRegistrationOptional.get());
            }
            // The SecuTransfer server does not support the registerFileV2 API - fall back to the non-resumable
            // legacy upload.
        }
        return uploadFileLegacy(file, uploadStrategy, parent);
    }

    /**
     * Registers the file for a resumable upload.
     *
     * @return the registration through the {@code registerFileV2} API or an empty optional when the server does not
     * support the registerFileV2 API so that the legacy upload is used instead.
     */
    Optional<ResumableRegistration> registerFileForResumableUpload(UploadFile file, UploadStrategy uploadStrategy,
        ParentGQL parent) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        try {
            // The registration is validated inside this call, so a returned value already holds a
            // usable crypto configuration and upload target.
            return Optional.of(registerFileViaRegisterFileV2Api(file, uploadStrategy, parent));
        } catch (DRAVANIXSecuRoomException e) {
            // Only the error texts recognised by isRegisterFileV2Unsupported turn into an empty
            // result. For example, an error list containing the encrypted-dataroom error code
            // yields an empty optional and a legacy upload.
            if (isRegisterFileV2Unsupported(e)) {
                log.info(
                    "SecuRooms: The SecuTransfer server does not support resumable uploads for SecuRoom file '{}' (server older than 4.68 or resumable uploads into encrypted datarooms disabled there). Using the non-resumable upload instead.",
                    file.getName());
                return Optional.empty();
            }
            // Rethrown unchanged, so validation failures from createRegistration reach the caller
            // rather than triggering a fallback.
            throw e;
        }
    }

    @NotNull
    ResumableRegistration registerFileViaRegisterFileV2Api(UploadFile file, UploadStrategy uploadStrategy,
        ParentGQL parent) throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        // Uses the same input builder as the legacy registerFile call, so both mutations send
        // identical fields: plaintext size, parsed parent UUID and strategy.
        var registerFileV2Request = RegisterFileV2MutationRequest.builder()
            .setInput(createRegisterFileInput(file, uploadStrategy))
            .build();
        // GraphQL errors surface as an DRAVANIXSecuRoomException that carries the server's error
        // strings. Those strings are what registerFileForResumableUpload inspects to decide on the
        // fallback.
        var registrationReturnValue = SecuRoomSDKObjectMapper.mapApiReturnToRegisterFileV2Output(
            GraphQLUtil.executeGraphQLRequest(this.userContext, registerFileV2Request,
                ProjectionFactory.registerFileV2ProjectionRoot(), DRAVANIXSecuRoomException::new),
            registerFileV2Request.getOperationName());
        return createRegistration(registrationReturnValue, file, parent);
    }

    ResumableRegistration createRegistration(RegisterFileV2OutputGQL registration, UploadFile file, ParentGQL parent)
        throws DRAVANIXSecuRoomException {
        try {
            // Validation comes first. A missing permit, a bad part size or an unsupported
            // algorithm throws here, and the catch below then aborts the registration on the
            // storage side.
            var cryptoConfiguration = createCryptoConfigurationForResumableUpload(registration);
            var registeredFile =
                SecuRoomContentFactory.createFile(registration, file, this.userContext.getUser().getUuid());
            // For encrypted uploads, the transferred size is the size of the encrypted stream.
            long contentSize = cryptoConfiguration.encrypted()
                               ? EncryptedByteSource.transferSizeFor(file.getSize(), cryptoConfiguration)
                               : file.getSize();
            // The UploadTarget constructor reports unusable URLs with IllegalArgumentException.
            // Rewrapping it as DRAVANIXSecuRoomException routes it into the abort handling of the
            // outer catch.
            UploadTarget uploadTarget;
            try {
                uploadTarget = new UploadTarget(registration.getFileId(),
                    new UploadPermit(registration.getUploadPermit()), contentSize, registration.getPartSize(),
                    registration.getUploadPartUrl(), registration.getCompleteUploadUrl(), registration.getAbortUrl());
            } catch (IllegalArgumentException e) {
                throw new DRAVANIXSecuRoomException(List.of(
                    "The server registered the file for a resumable upload with unusable storage URLs: " +
                    e.getMessage()), e);
            }
            // The content size stored in the target is the encrypted transfer size when encryption
            // applies, so the uploader's part layout matches the bytes actually sent.
            return new ResumableRegistration(parent, cryptoConfiguration, registeredFile, uploadTarget);
        } catch (DRAVANIXSecuRoomException e) {
            // Aborts only when the registration carries enough to address it. The original
            // exception is rethrown afterwards, so the abort outcome never replaces the error.
            abortTargetFor(registration).ifPresent(
                abortTarget -> this.resumableUploader.abortQuietly(abortTarget, file.getName()));
            throw e;
        }
    }

    /**
     * Builds an upload target from the registration that is only used to abort the registration, so all of its URLs
     * are the abort URL.
     */
    private static Optional<UploadTarget> abortTargetFor(RegisterFileV2OutputGQL registration) {
        // All three pieces are needed to call the abort endpoint. With a null id, a blank permit
        // or a blank abort URL there is nothing that can be aborted.
        if (registration.getFileId() == null || StringUtils.isBlank(registration.getUploadPermit()) ||
            StringUtils.isBlank(registration.getAbortUrl())) {
            return Optional.empty();
        }
        try {
            // The target carries no content: size 0, part size 1, and all three URLs set to the
            // abort URL. Whatever the uploader calls through it can only reach the abort endpoint.
            return Optional.of(new UploadTarget(registration.getFileId(),
                new UploadPermit(registration.getUploadPermit()), 0, 1, registration.getAbortUrl(),
                registration.getAbortUrl(), registration.getAbortUrl()));
        } catch (IllegalArgumentException e) {
            // Logged at debug level only, and an empty result is returned, so the caller still
            // throws the original validation error.
            log.debug("Cannot abort the rejected registration of upload {}: {}", registration.getFileId(),
                e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Resumable uploads are only supported for files that are uploaded as plaintext or that are uploaded chunked and
     * encrypted with AES-GCM.
     */
    static V3CryptoConfiguration createCryptoConfigurationForResumableUpload(RegisterFileV2OutputGQL registration)
        throws DRAVANIXSecuRoomException {
        // Checks run in a fixed order: permit, then part size, then encryption. A registration
        // missing its permit is rejected even if everything else is valid.
        if (StringUtils.isBlank(registration.getUploadPermit())) {
            throw new DRAVANIXSecuRoomException(List.of(
                "The server registered the file for a resumable upload without an upload permit"));
        }
        // A null or non-positive part size, for example 0, is rejected before any part could be
        // cut from the content.
        if (registration.getPartSize() == null || registration.getPartSize() <= 0) {
            throw new DRAVANIXSecuRoomException(
                List.of("The server returned an invalid part size for the resumable upload: " +
                    registration.getPartSize()));
        }
        var encryption = registration.getEncryption();
        // No encryption block means plaintext: not encrypted, not chunked, no chunk size.
        if (encryption == null) {
            return new V3CryptoConfiguration(false, false, null);
        }
        // Only AES_GCM is accepted. Any other algorithm the server names is rejected with a
        // request to update the client.
        if (encryption.getAlgorithm() != FileEncryptionAlgorithmNameGQL.AES_GCM) {
            throw new DRAVANIXSecuRoomException(List.of(
                "The server requires the file encryption algorithm " + encryption.getAlgorithm() +
                    ", which this client version does not support. Please update the client."));
        }
        var chunkSize = encryption.getChunkSize();
        // The chunk size must be greater than 16 and fit into an int. For example, 1048576 passes
        // and becomes an int, while 16 or 2147483648 is rejected. Math.toIntExact below therefore
        // cannot overflow.
        if (chunkSize == null || chunkSize <= 16 || chunkSize > Integer.MAX_VALUE) {
            throw new DRAVANIXSecuRoomException(
                List.of("The server returned an invalid chunk size for the file registration: " + chunkSize));
        }
        // Encrypted uploads here are always chunked, so the configuration sets both flags
        // together.
        return new V3CryptoConfiguration(true, true, Math.toIntExact(chunkSize));
    }

    /**
     * Identifies the local schema error and the server response for a SecuTransfer server that does not support the
     * {@code registerFileV2} API.
     */
    static boolean isRegisterFileV2Unsupported(DRAVANIXSecuRoomException exception) {
        // A null error list yields false, and null entries are skipped. One matching entry is
        // enough.
        return exception.getErrors() != null && exception.getErrors()
            .stream()
            .filter(Objects::nonNull)
            .anyMatch(SecuRoomFileUploadAdapter::indicatesRegisterFileV2Unsupported);
    }

    private static boolean indicatesRegisterFileV2Unsupported(String error) {
        // Matches the local schema validation message, which names both the error kind and the
        // missing mutation.
        if (error.contains("FieldUndefined") && error.contains("registerFileV2")) {
            // locally: the SecuTransfer API schema used by the client does not contain the registerFileV2 mutation
            return true;
        }
        // Matches the server-side error code for encrypted datarooms that refuse resumable
        // uploads.
        return error.contains(ERROR_RESUMABLE_UPLOAD_NOT_SUPPORTED_FOR_ENCRYPTED_DATAROOMS);
    }

    /**
     * Streams the registered file's content. Plaintext files are uploaded directly. Encrypted
     * files additionally need key generation, IV metadata, key registration and the final state
     * check, in that order.
     */
    private DataroomFile uploadFileResumable(UploadFile file, ResumableRegistration resumableRegistration)
        throws DRAVANIXException {
        var registeredFile = resumableRegistration.registeredFile();
        var cryptoConfiguration = resumableRegistration.cryptoConfiguration();
        var uploadTarget = resumableRegistration.uploadTarget();
        log.info("Uploading SecuRoom File '{}' resumably through the storage API (encrypted={}, part size {} bytes)",
            registeredFile.getName(), cryptoConfiguration.encrypted(), uploadTarget.partSizeInByte());

        // The source is opened before any key material is produced, so a read failure costs
        // nothing but the registration.
        ByteSource plaintextSource;
        try {
            plaintextSource = createPlaintextSource(file);
        } catch (IOException e) {
            // The file was registered but no content could be read - abort it right away so that no orphaned upload
            // stays behind.
            this.resumableUploader.abortQuietly(uploadTarget, registeredFile.getName());
            throw new DRAVANIXStateException(DRAVANIXStateException.ExceptionType.READ_DATA,
                "Could not read file " + file.getName(), e);
        }
        // Try-with-resources closes the plaintext source on every exit, including after the
        // encrypted source that wraps it. A failure while closing becomes a READ_DATA exception.
        try (plaintextSource) {
            // Plaintext uploads return the registered file as built from the registration, without
            // re-reading it from the server.
            if (!cryptoConfiguration.encrypted()) {
                this.resumableUploader.upload(uploadTarget, plaintextSource, registeredFile.getName());
                return registeredFile;
            }

            KeysForFile keysForFile;
            // Key generation talks to the server. If it fails, the registration is aborted before
            // any bytes have been sent.
            try {
                keysForFile = generateFileEncryptionKeyAndEncryptForSharer(cryptoConfiguration,
                    resumableRegistration.parent(), this.userContext.getUser().getUuid());
            } catch (DRAVANIXException e) {
                this.resumableUploader.abortQuietly(uploadTarget, registeredFile.getName());
                throw e;
            }
            // Each chunk is encrypted with a freshly generated random IV under the new file key.
            // The uploader reads ciphertext from this source, and its length matches the transfer
            // size in the target.
            try (var encryptedByteSource = EncryptedByteSource.withRandomInitializationVectors(plaintextSource,
                cryptoConfiguration, this.encryptionFacadeV3, keysForFile.getFileEncryptionKey())) {
                this.resumableUploader.upload(uploadTarget, encryptedByteSource, registeredFile.getName());
                // The IVs are read after the upload, once every chunk has passed through the
                // encrypted source. They must be registered before the user keys.
                this.secuRoomKeyAdapter.registerFileEncryptionMetaData(cryptoConfiguration, registeredFile.getId(),
                    toInitializationVectorInputs(encryptedByteSource.getChunkInitializationVectors()));
            }
            // Keys are registered only after the content and IV metadata are in place. The file is
            // then re-read to obtain its final server state.
            registerUserFileEncryptedKeys(cryptoConfiguration, keysForFile, registeredFile);
            var finalDataroomFile = this.secuRoomAdapter.findFileInParent(registeredFile);
            // Anything other than ACCESSIBLE is an error, even though the content has already been
            // uploaded.
            if (!"ACCESSIBLE".equals(finalDataroomFile.getFileState())) {
                throw new DRAVANIXSecuRoomException("File not in the state ACCESSIBLE");
            }
            return finalDataroomFile;
        } catch (IOException e) {
            throw new DRAVANIXStateException(DRAVANIXStateException.ExceptionType.READ_DATA,
                "Could not close the source of file " + file.getName(), e);
        }
    }

    /**
     * An {@link IOUploadFile} knows where it is stored, so its stream can be reopened. Other files are read forward
     * only from their stream.
     */
    static ByteSource createPlaintextSource(UploadFile file) throws IOException {
        var plaintextSize = file.getSize().longValue();
        // An IOUploadFile's supplier opens a fresh stream from its path on each call, so the
        // content can be read again from the start.
        if (file instanceof IOUploadFile ioUploadFile) {
            return new ReopenableByteSource(plaintextSize, () -> Files.newInputStream(ioUploadFile.getFile()));
        }
        // Other files offer a single stream, which can only be consumed once from front to back.
        return new ForwardOnlyByteSource(plaintextSize, file.getInputStream());
    }

    private static List<InitializationVectorInputGQL> toInitializationVectorInputs(
        Collection<ChunkInitializationVector> chunkInitializationVectors) {
        // Keeps the order of the collected vectors. Each IV byte array becomes a byte list, paired
        // with its chunk offset.
        return chunkInitializationVectors.stream()
            .map(iv -> InitializationVectorInputGQL.builder()
                .setIV(RequestUtil.byteArrayToByteList(iv.getIv()))
                .setChunkOffset(iv.getChunkOffset())
                .build())
            .toList();
    }

    /**
     * Registers the file and then branches on the registered file's encrypted flag: chunked
     * encrypted upload with keys, or a single streamed plaintext upload.
     */
    private DataroomFile uploadFileLegacy(UploadFile file, UploadStrategy uploadStrategy, ParentGQL parent)
        throws DRAVANIXException {
        var registrationResult = registerFile(file, uploadStrategy, parent);
        // The branch reads the flag from the registered file, not from the crypto configuration. A
        // null flag counts as not encrypted.
        if (Boolean.TRUE.equals(registrationResult.registeredFile().getEncrypted())) {
            var keysForFile = generateFileEncryptionKeyAndEncryptForSharer(registrationResult.cryptoConfiguration(),
                registrationResult.parent(), this.userContext.getUser().getUuid());
            // The returned chunks still hold their IV and offset after their data was sent, which
            // the metadata registration below needs.
            List<FileChunk> chunks = uploadFileContentChunks(file, registrationResult, keysForFile);
            this.secuRoomKeyAdapter.registerFileEncryptionMetaData(registrationResult.cryptoConfiguration(),
                registrationResult.registeredFile().getId(),
                chunks.stream()
                    .map(fileChunk -> InitializationVectorInputGQL.builder()
                        .setIV(RequestUtil.byteArrayToByteList(fileChunk.getIv()))
                        .setChunkOffset(fileChunk.getChunkOffset())
                        .build())
                    .toList());
            registerUserFileEncryptedKeys(registrationResult.cryptoConfiguration(), keysForFile,
                registrationResult.registeredFile());
            // The registered file must be in the state ACCESSIBLE once its keys are registered
            var finalDataroomFile = this.secuRoomAdapter.findFileInParent(registrationResult.registeredFile());
            if (!"ACCESSIBLE".equals(finalDataroomFile.getFileState())) {
                throw new DRAVANIXSecuRoomException("File not in the state ACCESSIBLE");
            }
            return finalDataroomFile;
        }
        // Plaintext content goes in one multipart request to the file's upload URL.
        uploadFileContent(file, registrationResult.registeredFile());
        // The size on the returned file is replaced by the content length computed from the crypto
        // configuration and the registered size.
        registrationResult.registeredFile()
            .setSize(this.cryptoUtilV3.calculateContentLength(registrationResult.cryptoConfiguration(),
                registrationResult.registeredFile().getSize()));
        return registrationResult.registeredFile();
    }

    private void doUploadChunk(DataroomFile file, FileChunk fileChunk) throws DRAVANIXException {
        // Each chunk is addressed by the file id plus its chunk offset, so chunks are placed by
        // offset on the server.
        String url = Constants.DravanixApi.GRAPH_QL_FILE_CHUNK_UPLOAD.compose(file.getId(), fileChunk.getChunkOffset());
        // The chunk's data becomes a single form part named file, typed as an octet stream.
        var httpRequestBody =
            new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "blob", RequestBody.create(
                fileChunk.consumeData(), Constants.HttpHeader.MEDIA_TYPE_OCTET_STREAM)).build();
        try {
            doExecutePostForUpload(url, httpRequestBody);
        } catch (IOException e) {
            // IO failures are mapped to an SDK exception together with the absolute URL, resolved
            // against the user's base URI.
            throw ExceptionFactory.findExceptionForHttpClientIOException(e, this.userContext.getUri().resolve(url));
        }
    }

    private void uploadFileContent(UploadFile file, DataroomFile dataroomFile) throws DRAVANIXException {
        String url = Constants.DravanixApi.GRAPH_QL_FILE_UPLOAD.compose(dataroomFile.getId());
        // The request body streams from this input stream instead of buffering it. The stream
        // stays open until the request finishes and is closed by the try block.
        try (InputStream inputStream = file.getInputStream()) {
            var httpRequestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("files", "blob",
                    RequestUtil.createStreamingRequestBody(Constants.HttpHeader.MEDIA_TYPE_OCTET_STREAM, inputStream))
                .build();
            doExecutePostForUpload(url, httpRequestBody);
        } catch (IOException e) {
            throw ExceptionFactory.findExceptionForHttpClientIOException(e, this.userContext.getUri().resolve(url));
        }
    }

    private void doExecutePostForUpload(String url, MultipartBody httpRequestBody) throws IOException, DRAVANIXException {
        // The multipart content type is set explicitly on the request builder before the body is
        // attached.
        Request.Builder httpRequestBuilder =
            this.userContext.createRequestBuilder(url).addHeader("Content-Type", "multipart/form-data");
        httpRequestBuilder.post(httpRequestBody);
        // The response is closed by try-with-resources once its body has been read.
        try (var response = this.userContext.executeRequest(httpRequestBuilder)) {
            ResponseBody responseBody = response.body();
            // A missing body counts as a failed upload.
            if (responseBody == null) {
                throw new GenericDRAVANIXException("Uploading file did not finish successfully");
            }
            // The body is parsed as JSON and checked for error entries, so a response carrying an
            // error payload still throws.
            BaseSDKObjectMapper.checkForErrorsAndThrow(
                BaseSDKObjectMapper.mapStringToJsonNode(responseBody.string()));
        }
    }

    /**
     * Produces a random file key and wraps it for the uploading user. The returned KeysForFile is
     * the only holder of the plaintext key for the later encryption and key registration steps.
     */
    private KeysForFile generateFileEncryptionKeyAndEncryptForSharer(V3CryptoConfiguration cryptoConfiguration,
        ParentGQL parent, String sharerUserId) throws DRAVANIXException {
        // Calling this for a plaintext configuration is rejected with an IllegalStateException
        // rather than an SDK exception.
        if (!cryptoConfiguration.encrypted()) {
            throw new IllegalStateException(
                "Key generation only needed when file is encrypted. This is most likely an implementation error");
        }
        // With a chunked configuration the IV is null, because every chunk gets its own IV later.
        var initializationVector = cryptoConfiguration.isChunked()
                                   ? null
                                   // in chunked mode, the initialization vector is provided per chunk
                                   : this.encryptionFacadeV3.generateInitializationVector(cryptoConfiguration);
        var fileEncryptionKey = this.encryptionFacadeV3.generateRandomFileEncryptionKey(cryptoConfiguration);
        // The sharer entry is looked up from the parent room's key information for the uploading
        // user.
        var sharerUfek = this.secuRoomKeyAdapter.getSharerFileEncryptionKey(parent, sharerUserId);
        // The key is wrapped with the sharer's public key. The return value is not used; the
        // sharer entry is what later gets registered for the file.
        secuRoomKeyAdapter.encryptFileEncryptionKeyWithPublicKey(cryptoConfiguration, fileEncryptionKey,
            List.of(sharerUfek));
        return new KeysForFile(initializationVector, fileEncryptionKey, sharerUfek);
    }

    private FileChunkSplitter getFileChunkSplitter(V3CryptoConfiguration cryptoConfiguration, UploadFile file,
        SecretKey fileEncryptionKey) throws DRAVANIXStateException {
        // Only encrypted content is split. Plaintext uploads stream the whole file instead.
        if (!cryptoConfiguration.encrypted()) {
            throw new IllegalStateException(
                "Files are only getting chunked when they are encrypted. This is most likely an implementation error");
        }
        // The splitter reads the file, encrypts each chunk with the given file key, and yields
        // chunks one at a time.
        return new FileChunkSplitter(file, cryptoConfiguration, this.encryptionFacadeV3, fileEncryptionKey);
    }

    /**
     * Registers the file through the {@code registerFile} API. In case the SecuTransfer server does not support this
     * API (according to the predicate {@link #isRegisterFileUnsupported}), the file is registered through the
     * deprecated {@code shareFiles} API instead.
     */
    @NotNull
    RegistrationResult registerFile(UploadFile file, UploadStrategy uploadStrategy, ParentGQL parent)
        throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        // registerFile is tried first. The deprecated shareFiles path is reached only through the
        // catch below.
        try {
            return registerFileViaRegisterFileApi(file, uploadStrategy, parent);
        } catch (DRAVANIXSecuRoomException e) {
            // Errors not recognised by isRegisterFileUnsupported, such as an invalid parent id,
            // are rethrown without any fallback.
            if (!isRegisterFileUnsupported(e)) {
                throw e;
            }
            log.info(
                "SecuRooms: The SecuTransfer server does not support the registerFile mutation (server older than 4.47 or the newFileRegisteringApi release flag is disabled). Falling back to the deprecated shareFiles registration.");
            return registerFileViaShareFiles(file, uploadStrategy, parent);
        }
    }

    @NotNull
    RegistrationResult registerFileViaRegisterFileApi(UploadFile file, UploadStrategy uploadStrategy, ParentGQL parent)
        throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        var registerFileRequest = RegisterFileMutationRequest.builder()
            .setInput(createRegisterFileInput(file, uploadStrategy))
            .build();
        var registrationReturnValue = SecuRoomSDKObjectMapper.mapApiReturnToRegisterFileOutput(
            GraphQLUtil.executeGraphQLRequest(this.userContext, registerFileRequest,
                ProjectionFactory.registerFileProjectionRoot(), DRAVANIXSecuRoomException::new),
            registerFileRequest.getOperationName());
        // Mixed encrypted and chunked flags are rejected here, before any content is read or sent.
        var cryptoConfiguration = createCryptoConfiguration(registrationReturnValue);
        var registeredFile =
            SecuRoomContentFactory.createFile(registrationReturnValue, file, this.userContext.getUser().getUuid());
        return new RegistrationResult(parent, cryptoConfiguration, registeredFile);
    }

    private static RegisterFileInputGQL createRegisterFileInput(UploadFile file, UploadStrategy uploadStrategy)
        throws DRAVANIXSecuRoomException {
        // The parent id is parsed into a UUID and the source is always UPLOAD. The content size is
        // the plaintext size; the server derives any encrypted size itself.
        return RegisterFileInputGQL.builder()
            .setParentId(parseParentId(file.getParentId()))
            .setName(file.getName())
            .setContentSize(file.getSize())
            .setFileSystemLastModified(file.getLastModified())
            .setUploadStrategy(mapToUploadStrategyGQL(uploadStrategy))
            .setUploadSource(UploadSourceGQL.UPLOAD)
            .build();
    }

    private static UUID parseParentId(String parentId) throws DRAVANIXSecuRoomException {
        // A null id is raised as an DRAVANIXSecuRoomException, so it passes through the same catch
        // blocks as server errors. Because it matches no unsupported-API pattern, it is rethrown.
        if (parentId == null) {
            throw new DRAVANIXSecuRoomException(List.of("The parent id must not be null"));
        }
        try {
            // A value such as "abc" fails to parse and is rethrown with the parse error attached
            // as cause.
            return UUID.fromString(parentId);
        } catch (IllegalArgumentException e) {
            throw new DRAVANIXSecuRoomException(List.of("The parent id is not a valid UUID: " + parentId), e);
        }
    }

    /**
     * This SDK version only supports plaintext files as well as files that are both encrypted and chunked. Any mixed
     * combination of the {@code encrypted} and {@code chunked} flags is rejected before a single byte gets uploaded.
     */
    static V3CryptoConfiguration createCryptoConfiguration(RegisterFileOutputGQL registrationReturnValue)
        throws DRAVANIXSecuRoomException {
        boolean encrypted = registrationReturnValue.getEncrypted();
        boolean chunked = registrationReturnValue.getChunked();
        var chunkSize = registrationReturnValue.getChunkSize();
        // For example, encrypted=true with chunked=false is rejected; only equal flags pass.
        if (encrypted != chunked) {
            throw new DRAVANIXSecuRoomException(List.of("The server registered the file with encrypted=" + encrypted +
                " and chunked=" + chunked + ", which this client version does not support. Please update the client."));
        }
        // With both flags false the file is plaintext and the chunk size is ignored.
        if (!chunked) {
            return new V3CryptoConfiguration(encrypted, false, null);
        }
        // The same bounds as the resumable check apply: greater than 16 and at most
        // Integer.MAX_VALUE.
        if (chunkSize == null || chunkSize <= 16 || chunkSize > Integer.MAX_VALUE) {
            throw new DRAVANIXSecuRoomException(List.of(
                "The server returned an invalid chunk size for the file registration: " + chunkSize));
        }
        return new V3CryptoConfiguration(encrypted, true, Math.toIntExact(chunkSize));
    }

    /**
     * Identifies the errors that indicate a server that does not support the {@code registerFile} API: An error in the
     * local GraphQL request validation against the used API schema or the respective server responses.
     */
    static boolean isRegisterFileUnsupported(DRAVANIXSecuRoomException exception) {
        // A null error list yields false, and null entries are skipped. Any single matching entry
        // counts.
        return exception.getErrors() != null && exception.getErrors()
            .stream()
            .filter(Objects::nonNull)
            .anyMatch(SecuRoomFileUploadAdapter::indicatesRegisterFileUnsupported);
    }

    private static boolean indicatesRegisterFileUnsupported(String error) {
        // This is a substring test, so an error naming registerFileV2 also contains registerFile.
        if (error.contains("FieldUndefined") && error.contains("registerFile")) {
            // locally: the SecuTransfer API schema used by the client does not contain the registerFile mutation
            return true;
        }
        // Matches the server's response when the registerFile endpoint is switched off.
        if (error.contains("Endpoint not callable yet")) {
            // server side: the registerFile endpoint is not enabled
            return true;
        }
        // server side: the uploadSource input is rejected
        return error.contains("WrongType") && error.contains("uploadSource");
    }

    /**
     * Fallback registration for SecuTransfer servers that do not support the {@code registerFile} API.
     */
    @Deprecated(since = "2.58")
    @NotNull
    RegistrationResult registerFileViaShareFiles(UploadFile file, UploadStrategy uploadStrategy, ParentGQL parent)
        throws DRAVANIXSecuRoomException, GenericDRAVANIXException {
        // The configuration is derived only from the parent's encrypted flag. Whether to chunk
        // comes from shouldUploadChunked, and the chunk size is fixed.
        var cryptoConfiguration =
            new V3CryptoConfiguration(parent.getEncrypted(), V3CryptoConfiguration.shouldUploadChunked(parent.getEncrypted()),
                67108864);
        // This path sends the transfer length, which is the encrypted size when encryption
        // applies. The registerFile input sends the plaintext size instead.
        long contentLength = this.cryptoUtilV3.calculateTransferLength(cryptoConfiguration, file.getSize());
        // With findUniqueFileNames set, the server may store the file under a different name than
        // the one requested.
        var shareFilesRequest =
            ShareFilesMutationRequest.builder().setParentId(file.getParentId()).setFindUniqueFileNames(
                Boolean.TRUE).setFiles(List.of(ShareFileInputGQL.builder()
                                                                                    .setName(file.getName())
                                                                                    .setSize(contentLength)
                                                                                    .setFileSystemLastModified(
                                                                                        file.getLastModified())
                                                                                    .setUploadStrategy(
                                                                                        mapToUploadStrategyGQL(
                                                                                            uploadStrategy))
                                                                                    .build())).build();
        var registeredFile = SecuRoomSDKObjectMapper.mapApiReturnToDataroomFileFromDataroomContentItem(
            GraphQLUtil.executeGraphQLRequest(this.userContext, shareFilesRequest,
                ProjectionFactory.shareFilesThroughDataroomProjectionRoot(), DRAVANIXSecuRoomException::new),
            shareFilesRequest.getOperationName());
        return new RegistrationResult(parent, cryptoConfiguration, registeredFile);
    }

    private static UploadStrategyGQL mapToUploadStrategyGQL(UploadStrategy uploadStrategy) {
        // The switch covers both constants with no default, so adding an UploadStrategy constant
        // breaks compilation until it is mapped here.
        return switch (uploadStrategy) {
            case KEEP_BOTH -> UploadStrategyGQL.KEEP_BOTH;
            case VERSIONING -> UploadStrategyGQL.VERSIONING;
        };
    }

    @SuppressFBWarnings(value = "PSC_PRESIZE_COLLECTIONS", justification =
        "false positive, as the size of the collection in question can not be determined before hand")
    private List<FileChunk> uploadFileContentChunks(UploadFile file, RegistrationResult registrationResult,
        KeysForFile keysForFile) throws DRAVANIXException {
        // Throws IllegalStateException when the configuration is not encrypted.
        FileChunkSplitter fileChunkSplitter = getFileChunkSplitter(registrationResult.cryptoConfiguration(), file,
            keysForFile.getFileEncryptionKey());
        List<FileChunk> uploadedFileChunks = new ArrayList<>();
        // next() returns an empty optional once the file is exhausted, which ends the loop.
        Optional<FileChunk> nextChunk = fileChunkSplitter.next();
        int currentChunk = 0;
        while (nextChunk.isPresent()) {
            var fileChunk = nextChunk.get();
            // The total chunk count is computed for the log message only.
            log.info("Uploading SecuRoom File '{}' chunk {}/{}", registrationResult.registeredFile().getName(),
                currentChunk + 1, fileChunkSplitter.calculateTotalChunks());
            // A chunk is added to the list only after its upload succeeded. A failure throws and
            // leaves the earlier chunks uploaded on the server.
            doUploadChunk(registrationResult.registeredFile(), fileChunk);
            uploadedFileChunks.add(fileChunk);
            nextChunk = fileChunkSplitter.next();
            currentChunk++;
        }
        return uploadedFileChunks;
    }

    private void registerUserFileEncryptedKeys(V3CryptoConfiguration cryptoConfiguration, KeysForFile keysForFile,
        DataroomFile registeredFile) throws DRAVANIXSecuRoomException, GenericDRAVANIXException, DRAVANIXCryptoException {
        // The sharer's wrapped key is registered first. The call returns further users who still
        // need a wrapped key.
        var secuPassUsers = this.secuRoomKeyAdapter.registerUserFileEncryptedKeys(List.of(keysForFile.getSharerUfek()),
            registeredFile.getId());
        registerUserFileEncryptedKeysForOtherUsers(cryptoConfiguration, secuPassUsers, keysForFile,
            registeredFile.getId());
    }

    private void registerUserFileEncryptedKeysForOtherUsers(V3CryptoConfiguration cryptoConfiguration,
        List<SecuPassPublicKeyInformationGQL> otherSecuPassUsers, KeysForFile keysForFile, String fileId)
        throws DRAVANIXSecuRoomException, GenericDRAVANIXException, DRAVANIXCryptoException {
        // Users are processed in batches of at most 20, taken from the front of the returned list.
        List<SecuPassPublicKeyInformationGQL> secuPassUsersBatch =
            new ArrayList<>(otherSecuPassUsers.stream().limit(20).toList());
        while (!secuPassUsersBatch.isEmpty()) {
            // Each batch is converted to key entries, the file key is wrapped for each of them,
            // and the entries are registered.
            List<UserWithFileEncryptionKey> ufeks =
                this.secuRoomKeyAdapter.convertSecuPassToUserWithFileEncryptionKeys(secuPassUsersBatch);
            this.secuRoomKeyAdapter.encryptFileEncryptionKeyWithPublicKey(cryptoConfiguration,
                keysForFile.getFileEncryptionKey(), ufeks);
            // The registration answer supplies the next batch. The loop ends only when the server
            // returns no further users.
            secuPassUsersBatch = this.secuRoomKeyAdapter.registerUserFileEncryptedKeys(ufeks, fileId)
                .stream()
                .limit(20)
                .toList();
        }
    }

    /**
     * Output of the legacy registration: parent, crypto configuration and registered file.
     */
    record RegistrationResult(ParentGQL parent, V3CryptoConfiguration cryptoConfiguration,
                              DataroomFile registeredFile) { }

    /**
     * Output of the resumable registration. It adds the validated storage target the uploader
     * writes to.
     */
    record ResumableRegistration(ParentGQL parent, V3CryptoConfiguration cryptoConfiguration,
                                 DataroomFile registeredFile, UploadTarget uploadTarget) { }

    /**
     * Key material for one upload. It is created by generateFileEncryptionKeyAndEncryptForSharer
     * and read by the encryption and key registration steps.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    private static class KeysForFile {

        /**
         * Null for chunked configurations, where IVs are produced per chunk instead.
         */
        private byte[] initializationVector;
        private SecretKey fileEncryptionKey;
        private UserWithFileEncryptionKey sharerUfek;

    }

    /**
     * A user's id and public key, fixed at construction. The wrapped file key is set later, once
     * the key has been encrypted for that user.
     */
    @Data
    protected static class UserWithFileEncryptionKey {

        private final String userId;
        private final PublicKey publicKey;
        private byte[] encryptedFileEncryptionKey;

        public UserWithFileEncryptionKey(String userId, PublicKey publicKey) {
            this.userId = userId;
            this.publicKey = publicKey;
        }

        /**
         * Clears only the wrapped key and keeps the user id and public key.
         */
        public void resetFileEncryptionKey() {
            this.encryptedFileEncryptionKey = null;
        }

    }

}
