/*
 * Wraps the SecuPass v2 key handling for one user context. A user's private key is fetched from
 * the server, decrypted with a key derived from the SecuPass password and cached on the context's
 * user. Data is encrypted with a random symmetric access key. That access key is then encrypted
 * under each recipient's public key and uploaded. Server calls all go through one lazily created
 * RestKeyAdapter bound to the same user context, and users are resolved before any access key is
 * encrypted for them.
 */
package com.dravanix.sdk.base.api;

import com.dravanix.sdk.base.api.crypto.util.CryptoUtil;
import com.dravanix.sdk.base.api.crypto.util.CryptoUtilV2;
import com.dravanix.sdk.base.api.crypto.util.StreamFactory;
import com.dravanix.sdk.base.api.exception.DRAVANIXConfigurationException;
import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXIllegalArgumentException;
import com.dravanix.sdk.base.api.exception.DRAVANIXStateException;
import com.dravanix.sdk.base.model.Encryptable;
import com.dravanix.sdk.base.model.DRAVANIXAccessDescriptor;
import com.dravanix.sdk.base.model.DRAVANIXUser;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.dto.AccessDescriptorDTO;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.base.spi.BaseSDKDTOMapper;
import com.dravanix.sdk.base.spi.UserContextFactory;
import com.dravanix.sdk.base.spi.http.adapter.RestKeyAdapter;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.bouncycastle.util.encoders.Hex;

/**
 * Defines the SecuPass v2 flows
 */
@SuppressFBWarnings(
  value = "RCN_REDUNDANT_NULLCHECK_WOULD_HAVE_BEEN_A_NPE",
  justification = "The null checks in the constructors are not redundant, as they are used when the module is " +
                  "loaded as a dependency")
@RequiredArgsConstructor
public class EncryptionFacadeV2 {

  /**
   * Shared with the RestKeyAdapter; its user object is where the decrypted private key is cached,
   * so later calls reuse it instead of reloading.
   */
  private final UserContext userContext;

  /**
   * Created on first use by getRestKeyAdapter and reused after that; it is null until then.
   */
  private RestKeyAdapter restKeyAdapterInstance;

  /**
   * Create a new EncryptionFacade for a user and SecuPass passphrases.
   *
   * @param user the user
   * @param serverUri the server uri
   */
  public EncryptionFacadeV2(@NonNull UserDTO user, @NonNull URI serverUri) {
    // The factory turns the DTO and server address into the context that every other method here
    // reads.
    this(UserContextFactory.getInstance().getUserContextWithDTO(user, serverUri));
  }

  public SecretKey decryptAccessKey(String accessKey) throws DRAVANIXException {
    // Loads and caches the private key first, so the first call may contact the server and derive
    // the SecuPass key, while later calls only decrypt.
    updatePrivateKeyForUserIfNecessary();
    try {
      return getCryptoUtilV2().decryptAccessKey(accessKey, userContext.getUser().getPrivateKey());
    } catch (NoSuchPaddingException | IllegalBlockSizeException | NoSuchAlgorithmException |
             NoSuchProviderException | BadPaddingException | InvalidKeyException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.DECRYPT_ACCESS_KEY,
        "Could not decrypt access key with user " + userContext.getUser().getIdentifier(),
        exception);
    }
  }

  public void decryptWithAccessKey(SecretKey accessKey, InputStream inputPlainInputStream, OutputStream outputStream)
    throws DRAVANIXCryptoException {
    try {
      // Writes the decrypted bytes straight into outputStream; the caller owns both streams and
      // this method closes neither.
      getCryptoUtilV2().decryptStreamSymmetrical(
        accessKey,
        inputPlainInputStream,
        outputStream,
        Constants.Crypto.V2.DATA_SYMMETRIC_BLOCK_SIZE);
    } catch (IOException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.DECRYPT_WITH_ACCESS_KEY,
        "Could not decrypt data using algorithm " + Constants.Crypto.V2.ALGORITHM_AES,
        exception);
    }
  }

  public InputStream decryptWithAccessKey(SecretKey accessKey, InputStream inputPlainInputStream)
    throws DRAVANIXCryptoException {
    try {
      // Returns a decrypting stream, so the actual decryption happens as the caller reads it, and
      // read errors surface then rather than here.
      return getCryptoUtilV2().decryptStreamSymmetrical(
        accessKey,
        inputPlainInputStream,
        Constants.Crypto.V2.DATA_SYMMETRIC_BLOCK_SIZE);
    } catch (IOException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.DECRYPT_WITH_ACCESS_KEY,
        "Could not decrypt data using algorithm " + Constants.Crypto.V2.ALGORITHM_AES,
        exception);
    }
  }

  protected void doEncryptAndUploadAccessKeyForUser(
    SecretKey accessKey, String encryptableUuid, DRAVANIXUser user)
    throws DRAVANIXException {
    // Fills in a missing public key or UUID, because the key cannot be encrypted for a user whose
    // public key is still null.
    doResolveUsers(Collections.singletonList(user));
    String accessKeyString;
    try {
      accessKeyString = getCryptoUtilV2().encryptAccessKey(accessKey, user.getPublicKey());
    } catch (NoSuchPaddingException | NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException |
             InvalidKeyException | NoSuchProviderException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.ENCRYPT_ACCESS_KEY,
        "Could not encrypt access key",
        exception);
    }
    // The upload only happens if encryption succeeded; a crypto failure throws before anything is
    // sent.
    getRestKeyAdapter().uploadAccessKey(accessKeyString, encryptableUuid, user);
  }

  protected void doGrantAccess(SecretKey accessKey, Encryptable<?> encryptable, List<DRAVANIXUser> users)
    throws DRAVANIXException {
    // Resolves all users up front; any user whose public key is still null afterwards is skipped
    // silently rather than failing the whole grant.
    doResolveUsers(users);
    for (DRAVANIXUser user : users) {
      if (user.getPublicKey() != null) {
        doEncryptAndUploadAccessKeyForUser(accessKey, encryptable.getUuid(), user);
      }
    }
  }

  /**
   * Mutates the given user objects in place and only asks the server for fields that are null, so
   * users that are already complete cost no request.
   */
  protected void doResolveUsers(List<DRAVANIXUser> users) throws DRAVANIXException {
    for (DRAVANIXUser user : users) {
      if (user.getPublicKey() == null) {
        getRestKeyAdapter().updatePublicKeyForUser(user);
      }

      if (user.getUuid() == null) {
        getRestKeyAdapter().updateUuidAndAddressForUser(user);
      }
    }
  }

  public void encryptAndGrantAccess(Encryptable<?> encryptable, OutputStream encryptedOutputStream,
                                    Collection<UserDTO> users) throws DRAVANIXException {

    SecretKey accessKey;
    // The source stream is closed before access is granted; an IOException caught here can only
    // come from that close, because the calls inside already wrap their own failures.
    try (InputStream inputStream = getInputStream(encryptable)) {
      accessKey = encryptWithRandomAccessKey(inputStream, encryptedOutputStream);
    } catch (IOException ioException) {
      throw new DRAVANIXStateException(
        DRAVANIXStateException.ExceptionType.READ_DATA,
        "Error reading data of encryptable " + encryptable.getUuid(),
        ioException);
    }

    // DTOs are mapped to model users so the shared grant logic can fill in keys and UUIDs on them.
    var dravanixUsers =
      users.stream().map(BaseSDKDTOMapper.INSTANCE::userDTOToUser).collect(Collectors.toList());

    doGrantAccess(accessKey, encryptable, dravanixUsers);
  }

  public void encryptAndUploadAccessKeyForUser(SecretKey accessKey, String uuid, UserDTO user)
    throws DRAVANIXException {
    // The mapped user is resolved inside the called method, so a DTO without a public key or UUID
    // is looked up first.
    doEncryptAndUploadAccessKeyForUser(accessKey, uuid,
      BaseSDKDTOMapper.INSTANCE.userDTOToUser(user));
  }

  public void encryptWithAccessKey(SecretKey secretKey, InputStream inputStream,
                                   OutputStream cipherOutputStream) throws DRAVANIXCryptoException {
    try {
      getCryptoUtilV2().encryptStreamSymmetrical(
        secretKey,
        inputStream,
        cipherOutputStream,
        Constants.Crypto.V2.DATA_SYMMETRIC_BLOCK_SIZE);
    } catch (IOException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.ENCRYPT_ACCESS_KEY,
        "Encrypting accesskey failed",
        exception);
    }
  }

  public SecretKey encryptWithRandomAccessKey(InputStream plainInputStream, OutputStream cipherOutputStream)
    throws DRAVANIXCryptoException {
    CryptoUtilV2 cryptoUtil = getCryptoUtilV2();
    SecretKey secretKey;
    try {
      // A new key is generated on every call; the caller must keep the returned key, since it is
      // the only way to decrypt the written ciphertext or grant others access.
      secretKey = cryptoUtil.generateRandomAccessKey();
    } catch (NoSuchProviderException | NoSuchAlgorithmException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.GENERATE_ACCESS_KEY,
        "Generating symmetric key with length " + Constants.Crypto.V2.ALGORITHM_AES + " failed",
        exception);
    }
    encryptWithAccessKey(secretKey, plainInputStream, cipherOutputStream);
    return secretKey;
  }

  /**
   * Generate a secretKey out of the SecuPass password.
   *
   * @param password A user's secuPass password
   * @return a secretKey derived from the password and the server's salt
   * @throws DRAVANIXException If the key generation failed
   */
  public SecretKey generateSecuPassKeyFromSecuPassPassword(String password) throws DRAVANIXException {
    // The salt comes from the server, so deriving the key needs a working connection even when the
    // password is known locally.
    String salt = getRestKeyAdapter().loadSecuPassGenerationSalt();
    // The password is hex-encoded before key derivation; for example, with a charset mapping 'A'
    // to 0x41 and 'B' to 0x42, the password "AB" becomes "4142".
    var hexEncoded = Hex.encode(password.getBytes(Constants.Defaults.DEFAULT_CHARSET));
    String hexEncodedPW = new String(hexEncoded, Constants.Defaults.DEFAULT_CHARSET);
    try {
      return getCryptoUtilV2().generateSecretKeyFromSecuPassPassword(hexEncodedPW, salt);
    } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidKeySpecException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.GENERATE_SECUPASS,
        "Generating symmetric key from secuPass password failed",
        exception);
    }
  }

  /**
   * Separate from the singleton so subclasses can supply a different CryptoUtilV2.
   */
  protected CryptoUtilV2 getCryptoUtilV2() {
    return CryptoUtilV2.getInstance();
  }

  /**
   * Any failure while opening the encryptable's data, checked or not, is reported as a READ_DATA
   * state exception.
   */
  public InputStream getInputStream(Encryptable<?> encryptable) throws DRAVANIXStateException {
    try {
      return StreamFactory.createInputStream(encryptable);
    } catch (Exception exc) {
      throw new DRAVANIXStateException(
        DRAVANIXStateException.ExceptionType.READ_DATA,
        "Could not read data for encryptable " + encryptable.getUuid(),
        exc);
    }
  }

  protected RestKeyAdapter getRestKeyAdapter() {
    if (restKeyAdapterInstance == null) {
      restKeyAdapterInstance = new RestKeyAdapter(userContext);
    }
    return restKeyAdapterInstance;
  }

  public void grantAccess(SecretKey accessKey, Encryptable<?> encryptable, Collection<UserDTO> users)
    throws DRAVANIXException {
    var dravanixUsers =
      users.stream().map(BaseSDKDTOMapper.INSTANCE::userDTOToUser).collect(Collectors.toList());
    doGrantAccess(accessKey, encryptable, dravanixUsers);
  }

  /**
   * Works in two stages, symmetric decryption of the stored data and then PEM parsing, and each
   * stage fails with its own exception type.
   */
  public PrivateKey loadAndDecryptPrivateKey(SecretKey secretKey) throws DRAVANIXException {
    String allData = getRestKeyAdapter().loadPrivateKey();

    // Only the v2 prefix is accepted; the error shows at most the first 20 characters, and
    // Math.min keeps shorter strings from going out of bounds.
    if (!allData.startsWith(Constants.Crypto.V2.ENCRYPTED_PRIVATE_KEY_PREFIX)) {
      throw new DRAVANIXIllegalArgumentException(
        DRAVANIXIllegalArgumentException.ExceptionType.SECUPASS_VERSION,
        "Private key is encrypted with an unknown SecuPass version: \"" +
        allData.substring(0, Math.min(20, allData.length())) + "...\"");
    }
    // Strips the 13-character prefix "{SecuPass_v2}"; the rest must be hex, which is decoded to
    // the ciphertext bytes.
    String encryptedPrivateKeyHex = allData.substring(Constants.Crypto.V2.ENCRYPTED_PRIVATE_KEY_PREFIX.length());
    String privateKeyPem;
    try {
      privateKeyPem =
        getCryptoUtilV2().decryptStringSymmetrical(secretKey, Hex.decode(encryptedPrivateKeyHex),
          Constants.Crypto.V2.PRIVATE_KEY_SYMMETRIC_BLOCK_SIZE);
    } catch (IOException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.DECRYPT_PRIVATE_KEY,
        "Decrypting private key failed",
        exception);
    }

    try {
      // An unreadable PEM string most likely means the SecuPass key was wrong, because decryption
      // itself may not fail on a bad key.
      return getCryptoUtil().getPrivateKey(privateKeyPem);
    } catch (IllegalArgumentException | IOException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.PEM_PARSING,
        "Could not read private key as pem object",
        exception);
    }
  }

  protected CryptoUtil getCryptoUtil() {
    return CryptoUtil.getInstance();
  }

  public SecretKey loadDecryptedAccessKeyForFile(String encryptableUuid) throws DRAVANIXException {
    return getRestKeyAdapter().loadDecryptedAccessKeyForFile(encryptableUuid);
  }

  public PrivateKey loadDecryptedPrivateKey(String password) throws DRAVANIXException {
    // The password is used directly, without reading or changing the SecuPass stored on the
    // context's user.
    return loadAndDecryptPrivateKey(generateSecuPassKeyFromSecuPassPassword(password));
  }

  public AccessDescriptorDTO loadEncryptedAccessKeyForFile(String encryptableUuid) throws DRAVANIXException {
    DRAVANIXAccessDescriptor accessKey =
      getRestKeyAdapter().loadEncryptedAccessKeyForFile(encryptableUuid);
    return BaseSDKDTOMapper.INSTANCE.accessDescriptorToAccessDescriptorDTO(accessKey);
  }

  public void resolveUsers(Collection<UserDTO> users) throws DRAVANIXException {
    doResolveUsers(users.stream().map(BaseSDKDTOMapper.INSTANCE::userDTOToUser).collect(Collectors.toList()));
  }

  /**
   * Always reloads and overwrites the cached private key, even when one is already set.
   */
  public void updatePrivateKeyForUser() throws DRAVANIXException {
    DRAVANIXUser user = userContext.getUser();
    String secuPass = user.getSecuPass();
    // The stored SecuPass value acts as the password; without it no key can be derived, so this
    // fails before any server call.
    if (secuPass == null) {
      throw new DRAVANIXConfigurationException(
        DRAVANIXConfigurationException.ExceptionType.NO_SECUPASS,
        "The given user has no secuPass configuration: " + user.getIdentifier());
    }
    user.setPrivateKey(loadAndDecryptPrivateKey(generateSecuPassKeyFromSecuPassPassword(secuPass)));
  }

  /**
   * Only loads the key when none is cached; this is the entry point decryptAccessKey relies on.
   */
  public void updatePrivateKeyForUserIfNecessary() throws DRAVANIXException {
    if (userContext.getUser().getPrivateKey() == null) {
      updatePrivateKeyForUser();
    }
  }
}
