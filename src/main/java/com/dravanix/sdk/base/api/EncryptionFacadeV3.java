/*
 * Wraps the SecuPass v3 cryptography, where each operation is parameterized by a
 * V3CryptoConfiguration instead of fixed algorithms. Files are encrypted with a random file key,
 * usually with a generated initialization vector. The file key is encrypted under a recipient's
 * public key, and on the way back it is decrypted with the user's private key taken from the
 * context. The static methods derive a symmetric key from a password, the SecuPass salt and both
 * crypto configurations, then use it to decrypt and parse the PEM private key. They need no user
 * context.
 */
package com.dravanix.sdk.base.api;

import com.dravanix.sdk.base.api.crypto.util.CryptoUtil;
import com.dravanix.sdk.base.api.crypto.util.CryptoUtilV3;
import com.dravanix.sdk.base.api.crypto.util.SupportedAlgorithms;
import com.dravanix.sdk.base.api.crypto.util.V3CryptoConfiguration;
import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.graphql.secuPassV3.EncryptedPrivateKey;
import com.dravanix.sdk.base.model.graphql.secuPassV3.SecuPassV3;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import lombok.RequiredArgsConstructor;

/**
 * Defines the SecuPass v3 flows
 */
@RequiredArgsConstructor
public class EncryptionFacadeV3 {

  /**
   * Supplies the decrypted v3 private key for the given configuration and the user identifier used
   * in error messages.
   */
  private final UserContext userContext;

  /**
   * Decrypt a file encryption key with a user's private key
   */
  public SecretKey decryptFileEncryptionKey(
    byte[] fileEncryptionKey,
    V3CryptoConfiguration cryptoConfiguration)
    throws DRAVANIXException {
    try {
      // The private key depends on the configuration passed in, so the same configuration that
      // encrypted the file key must be given here.
      final PrivateKey privateKey = userContext.getDecryptedPrivateKeyV3(cryptoConfiguration);
      return getCryptoUtilV3().decryptFileEncryptionKey(fileEncryptionKey, cryptoConfiguration, privateKey);
    } catch (NoSuchPaddingException | IllegalBlockSizeException | NoSuchAlgorithmException |
             NoSuchProviderException | BadPaddingException | InvalidKeyException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.DECRYPT_FILE_ENCRYPTION_KEY,
        "Could not decrypt access key with user " + userContext.getUser().getIdentifier(),
        exception);
    }
  }

  /**
   * Decrypts a private key with a symmetric key
   */
  static PrivateKey decryptPrivateKey(
    SecretKey symmetricKey,
    V3CryptoConfiguration cryptoConfiguration,
    EncryptedPrivateKey encryptedPrivateKey) throws DRAVANIXCryptoException {

    byte[] decryptedPrivateKeyBytes;
    try {
      // Algorithm, block size and initialization vector all come from the configuration and the
      // encrypted key record; a mismatch in any of them makes decryption or the PEM parsing below
      // fail.
      decryptedPrivateKeyBytes = CryptoUtilV3.getInstance().decryptStringSymmetrical(
        symmetricKey,
        encryptedPrivateKey.privateKeyBytes(),
        cryptoConfiguration.privateKeyEncryptionAlgorithm(),
        cryptoConfiguration.fileBlockSize(),
        encryptedPrivateKey.ivBytes()
      );
    } catch (IOException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.DECRYPT_PRIVATE_KEY,
        "Decrypting private key failed",
        exception);
    }

    try {
      // The decrypted bytes are first turned into a PEM string and then parsed, so a wrong key
      // usually shows up here as a PEM_PARSING error.
      String privateKeyPem = CryptoUtil.getInstance().getPrivateKeyPemString(decryptedPrivateKeyBytes);
      return CryptoUtil.getInstance().getPrivateKey(privateKeyPem);
    } catch (IllegalArgumentException | IOException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.PEM_PARSING,
        "Could not read private key as pem object",
        exception);
    }
  }

  /**
   * Decrypts the private key, which is part of a SecuPassV3 configuration
   *
   * @param cryptoConfiguration the crypto scheme for the privateKey
   * @param secuPass    the SecuPassV3 configuration containing the encrypted private key and the required salt
   * @param password    the password for the SecuPassV3
   */
  public static PrivateKey decryptPrivateKey(
    V3CryptoConfiguration cryptoConfiguration,
    SecuPassV3 secuPass,
    String password)
    throws DRAVANIXException {
    // The outer configuration drives both key derivation and decryption, while the SecuPass's own
    // configuration and salt only feed the derivation.
    return decryptPrivateKey(
      generateSecuPassKeyFromSecuPassPassword(cryptoConfiguration, secuPass, password),
      cryptoConfiguration,
      secuPass.getEncryptedPrivateKey());
  }

  /**
   * Decrypt a data stream with a file key encryption
   */
  public InputStream decryptWithFileEncryptionKey(
    V3CryptoConfiguration cryptoConfiguration,
    SecretKey fileEncryptionKey,
    byte[] initializationVector,
    InputStream inputPlainInputStream) throws DRAVANIXCryptoException {

    try {
      // Returns a lazily decrypting stream; the initialization vector must be the one used when
      // the data was encrypted.
      return getCryptoUtilV3().decryptStreamSymmetrical(
        fileEncryptionKey,
        inputPlainInputStream,
        cryptoConfiguration.fileAlgorithm(),
        cryptoConfiguration.fileBlockSize(),
        initializationVector);
    } catch (IOException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.DECRYPT_WITH_FILE_ENCRYPTION_KEY,
        "Could not decrypt data using algorithm " + cryptoConfiguration.fileAlgorithm(),
        exception);
    }
  }

  /**
   * encrypts a symmetric fileEncryption with an asymmetric public key
   */
  public byte[] encryptFileEncryptionKeyWithPublicKey(
    V3CryptoConfiguration cryptoConfiguration,
    SecretKey fileEncryptionKey,
    PublicKey publicKey) throws DRAVANIXException {
    try {
      // The configuration decides the asymmetric scheme; the result is raw bytes, which callers
      // must store and transfer themselves.
      return getCryptoUtilV3().encryptFileEncryptionKey(cryptoConfiguration, fileEncryptionKey, publicKey);
    } catch (NoSuchPaddingException | NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException |
             InvalidKeyException | NoSuchProviderException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.ENCRYPT_FILE_ENCRYPTION_KEY,
        "Could not encrypt fileEncryptionKey",
        exception);
    }
  }

  /**
   * encrypts a plain inputStream with a  fileEncryptionKey
   */
  public InputStream encryptWithFileEncryptionKey(
    V3CryptoConfiguration cryptoConfiguration,
    SecretKey fileEncryptionKey,
    InputStream plainInputStream,
    byte[] initializationVector) throws DRAVANIXCryptoException {
    try {
      // Decryption only works if the caller keeps the initialization vector, since it is not
      // returned with the stream.
      return getCryptoUtilV3().encryptStreamSymmetrical(cryptoConfiguration, fileEncryptionKey, plainInputStream, initializationVector);
    } catch (IOException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.ENCRYPT_FILE_ENCRYPTION_KEY,
        "Encrypting fileEncryptionKey failed",
        exception);
    }
  }

  /**
   * The vector's form is decided by the configuration; a fresh one is made per call and must be
   * kept alongside the ciphertext.
   */
  public byte[] generateInitializationVector(V3CryptoConfiguration cryptoConfiguration) {
    return getCryptoUtilV3().generateInitializationVector(cryptoConfiguration);
  }

  /**
   * Generate a fileKey matching the given cryptoConfiguration
   */
  public SecretKey generateRandomFileEncryptionKey(V3CryptoConfiguration cryptoConfiguration) throws DRAVANIXCryptoException {
    // Both the algorithm and the key length come from the configuration, and both appear in the
    // error message so a failing combination can be identified.
    SupportedAlgorithms.SupportedSymmetricAlgorithm algorithm = cryptoConfiguration.fileAlgorithm();
    int keySize = cryptoConfiguration.fileEncryptionKeyLength();
    try {
      return getCryptoUtilV3().generateRandomFileEncryptionKey(algorithm, keySize);
    } catch (NoSuchProviderException | NoSuchAlgorithmException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.GENERATE_FILE_ENCRYPTION_KEY,
        "Generating symmetric key with algorithm " + algorithm + " and length " + keySize + " failed",
        exception);
    }
  }

  /**
   * Generate a password-based symmetricKey
   *
   * @param cryptoConfiguration the crypto configuration used to encrypt the object the whole object, in which this SecuPass is
   *                            contained in
   * @param secuPass            the SecuPassV3 whose crypto configuration and salt are used to derive the symmetric key
   *                            from the password
   */
  static SecretKey generateSecuPassKeyFromSecuPassPassword(
    V3CryptoConfiguration cryptoConfiguration,
    SecuPassV3 secuPass,
    String password) throws DRAVANIXException {
    try {
      // The salt is stored with the encrypted private key, so the same password and configurations
      // always derive the same key for that SecuPass.
      return CryptoUtilV3.getInstance()
        .generateSecretKeyFromSecuPassPassword(
          cryptoConfiguration,
          secuPass.getCryptoConfiguration(),
          password,
          secuPass.getEncryptedPrivateKey().salt());
    } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidKeySpecException exception) {
      throw new DRAVANIXCryptoException(
        DRAVANIXCryptoException.ExceptionType.GENERATE_SECUPASS,
        "Generating symmetric key from secuPass password failed",
        exception);
    }
  }

  /**
   * Package-private hook used by the instance methods; the static methods call
   * CryptoUtilV3.getInstance() directly and so bypass it.
   */
  CryptoUtilV3 getCryptoUtilV3() {
    return CryptoUtilV3.getInstance();
  }
}
