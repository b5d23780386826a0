/*
 * Gives SDK users one entry point bound to a single UserContext, built either directly or from a
 * UserDTO and a server URI. Calls are delegated to a RestKeyAdapter and a RestServerInfoAdapter,
 * each created on first use and then kept, while encryption work goes to a fresh
 * EncryptionFacadeV2. releaseAllPendingAccessKeys combines both. It fetches the pending access
 * descriptors and decrypts each file key and loads each target user only once. It then re-encrypts
 * and uploads the key once per descriptor.
 */
package com.dravanix.sdk.base.api;

import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXInterruptException;
import com.dravanix.sdk.base.model.DRAVANIXAccessDescriptor;
import com.dravanix.sdk.base.model.DRAVANIXUser;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.base.spi.UserContextFactory;
import com.dravanix.sdk.base.spi.http.adapter.RestKeyAdapter;
import com.dravanix.sdk.base.spi.http.adapter.RestServerInfoAdapter;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKey;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

/**
 * This is a facade to the SecuTransfer SDK. The session object given in the constructor is valid for all calls made to
 * secutransfer, after the object has been created.
 */
@SuppressFBWarnings(value = "RCN_REDUNDANT_NULLCHECK_WOULD_HAVE_BEEN_A_NPE",
                    justification =
                      "The null checks in the constructors are not redundant, as they are used when the module is " +
                        "loaded as a dependency")
@RequiredArgsConstructor
public class DRAVANIXSdkFacade {

  protected final UserContext userContext;

  /**
   * Set lazily by the getters below and then reused for all later calls on this facade.
   */
  private RestKeyAdapter restKeyAdapterInstance;
  private RestServerInfoAdapter restServerInfoAdapterInstance;

  /**
   * Creates a new facade to make calls to a dravanix2 instance.
   *
   * @param user      The data to authenticate with a dravanix2 server.
   * @param serverUri The uri to the base resource path of the SecuTransfer server (formerly known as REST endpoint,
   *                  e.g.: {@code https://localhost:8443/SecuTransferServer/API/v2/}).<br/>
   */
  public DRAVANIXSdkFacade(@NonNull final UserDTO user, @NonNull final URI serverUri) {
    // Lombok's @NonNull makes this constructor throw NullPointerException for a null user or
    // serverUri before the context is built.
    this(UserContextFactory.getInstance().getUserContextWithDTO(user, serverUri));
  }

  /**
   * A new EncryptionFacadeV2 is created on every call; being protected, this method can be
   * overridden by a subclass to supply another one.
   */
  protected EncryptionFacadeV2 createEncryptionFacade() {
    return new EncryptionFacadeV2(userContext);
  }

  /**
   * Load the decrypted private key of the current user, when the password is used as input and
   * the session was created with a UserDTO (username, DTA_PASSWORD).
   *
   * @param password The password of the private key. Can also be the DRAVANIX password of the user.
   * @return The decrypted private key of the current user
   * @throws DRAVANIXException if any error occurs
   */
  public PrivateKey doLoadDecryptedPrivateKey(final String password) throws DRAVANIXException {
    return getRestKeyAdapter().loadDecryptedPrivateKey(password);
  }

  protected RestKeyAdapter getRestKeyAdapter() {
    if (restKeyAdapterInstance == null) {
      restKeyAdapterInstance = new RestKeyAdapter(userContext);
    }
    return restKeyAdapterInstance;
  }

  protected RestServerInfoAdapter getRestServerInfoAdapter() {
    if (restServerInfoAdapterInstance == null) {
      restServerInfoAdapterInstance = new RestServerInfoAdapter(userContext);
    }
    return restServerInfoAdapterInstance;
  }

  /**
   * This method can be used to load the version of the current DRAVANIX server.
   *
   * @return The version
   */
  public String loadDravanixServerVersion() throws DRAVANIXConnectionException, DRAVANIXInterruptException {
    return getRestServerInfoAdapter().getVersionOfCurrentDravanixServer();
  }

  /**
   * Searches on the DRAVANIX server for pending access keys (meaning that the decrypted key is currently
   * not accessible to all authorized users). If the current user is able to decrypt that key, they
   * release the key by encrypting it and sending it to the server again. The server then can give
   * all users, that have access to this key, access when they query the server again.
   *
   * @return The number of access keys that were released.
   * @throws DRAVANIXException if any error occurs
   */
  public int releaseAllPendingAccessKeys() throws DRAVANIXException {

    final RestKeyAdapter keyAdapter = getRestKeyAdapter();
    final EncryptionFacadeV2 encryptionFacade = createEncryptionFacade();

    // With an empty list the loop is skipped and 0 is returned, with no key decrypted and nothing
    // uploaded.
    final List<DRAVANIXAccessDescriptor> accessDescriptorList = keyAdapter.findAllPendingAccessKeys();

    final Map<String, SecretKey> accessKeysByFileUuid = new HashMap<>();
    final Map<String, DRAVANIXUser> userUuidUserMap = new HashMap<>();

    for (final DRAVANIXAccessDescriptor fileDesc : accessDescriptorList) {
      final String fileUuid = fileDesc.getAccessibleUuid();
      // Keys are cached per accessible UUID, so several descriptors for one file decrypt its key
      // only once.
      SecretKey key = accessKeysByFileUuid.get(fileUuid);
      if (key == null) {
        key = keyAdapter.loadDecryptedAccessKeyForFile(fileUuid);
        accessKeysByFileUuid.put(fileUuid, key);
      }

      final String userUuid = fileDesc.getUserUuid();
      DRAVANIXUser user = userUuidUserMap.get(userUuid);
      // Users are cached per UUID as well. The public key is loaded before the UUID and address
      // are updated, and the filled user is reused for later descriptors.
      if (user == null) {
        user = new DRAVANIXUser();
        user.setUuid(userUuid);
        keyAdapter.updatePublicKeyForUser(user);
        keyAdapter.updateUuidAndAddressForUser(user);
        userUuidUserMap.put(userUuid, user);
      }

      // Uploads happen inside the loop, so an exception aborts the run after the earlier uploads
      // have already been sent.
      encryptionFacade.doEncryptAndUploadAccessKeyForUser(key, fileUuid, user);
    }

    // This counts descriptors, not distinct keys. For example, three descriptors for one file and
    // two users mean one decryption, two user lookups, three uploads and a result of 3.
    return accessDescriptorList.size();
  }

}
