/*
 * Gives one shared entry point for the V3 file encryption scheme. It hands every operation to the
 * symmetric, asymmetric and general crypto helpers, and reads algorithms, block sizes and key
 * lengths from a V3CryptoConfiguration. For an upload, callers create a random file encryption key
 * and an IV, encrypt the content stream with that key, and wrap the key with a SecuPass public key
 * built from GraphQL data. For a download, they unwrap the key with the private key and decrypt
 * the stream with the same IV. The length helpers let callers size requests before the encrypted
 * bytes exist. The only shared state is the lazily built singleton and its three helpers.
 */
package com.dravanix.sdk.base.api.crypto.util;

import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.graphql.generated.KeyPairGenerationAlgorithmGQL;
import com.dravanix.sdk.graphql.generated.PublicKeyGQL;
import com.dravanix.sdk.graphql.generated.SecuPassGQL;
import com.dravanix.sdk.graphql.generated.SecuPassPublicKeyInformationGQL;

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
import javax.crypto.spec.SecretKeySpec;

import lombok.AccessLevel;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.Synchronized;

import org.apache.commons.lang3.ArrayUtils;

/**
 * A utility class (SINGLETON) to facilitate the encryption and decryption of the files  in V3 and the used algorithms.
 */
@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
public class CryptoUtilV3 {

    /**
     * Set once by getInstance and never reset afterwards.
     */
    private static CryptoUtilV3 instance;
    /**
     * The helpers are fixed at construction. The generated protected constructor accepts all three
     * directly, while the private constructor takes each helper's shared instance.
     */
    private final CryptoUtilSymmetric cryptoUtilSymmetric;
    private final CryptoUtilAsymmetric cryptoUtilAsymmetric;
    private final CryptoUtil cryptoUtil;

    /**
     * Called only from getInstance, so the singleton always reuses the helpers' own singletons.
     */
    private CryptoUtilV3() {
        this.cryptoUtilSymmetric = CryptoUtilSymmetric.getInstance();
        this.cryptoUtilAsymmetric = CryptoUtilAsymmetric.getInstance();
        this.cryptoUtil = CryptoUtil.getInstance();
    }

    @Synchronized
    public static CryptoUtilV3 getInstance() {
        if (instance == null) {
            instance = new CryptoUtilV3();
        }
        return instance;
    }

    /**
     * Computes the encrypted size of content that is actualContentLength bytes long, and returns
     * unencrypted content lengths unchanged. Without chunking, the whole content is treated as one
     * chunk by passing its own length as the chunk size; the per-chunk arithmetic lives in
     * CryptoUtilSymmetric.
     */
    public long calculateContentLength(
            final V3CryptoConfiguration cryptoConfiguration,
            final long actualContentLength
    ) {
        long contentLength = actualContentLength;
        if (cryptoConfiguration.encrypted()) {
            // The conditional unboxes chunkSize when isChunked is true, so chunked configurations
            // must carry a non-null chunkSize.
            final long chunkSize = cryptoConfiguration.isChunked() ? cryptoConfiguration.chunkSize() : actualContentLength;
            contentLength = cryptoUtilSymmetric.calculateContentLength(
                    cryptoConfiguration.fileAlgorithm(),
                    actualContentLength,
                    chunkSize
            );
        }
        return contentLength;
    }

    /**
     * Calculates the amount of bytes to send over the wire for the given content length.
     *
     * @param cryptoConfiguration The crypto configuration
     *
     * @return The amount of bytes to send over the wire
     */
    public long calculateTransferLength(
            final V3CryptoConfiguration cryptoConfiguration,
            final long encryptedContentLength
    ) {
        // Unencrypted content goes over the wire byte for byte.
        if (!cryptoConfiguration.encrypted()) {
            return encryptedContentLength;
        }
        // The wire size depends on the algorithm, chunkSize and fileBlockSize, so it must be
        // computed with the same configuration that encrypted the content.
        return cryptoUtilSymmetric.calculateTransferLength(
                cryptoConfiguration.fileAlgorithm(),
                cryptoConfiguration.chunkSize(),
                cryptoConfiguration.fileBlockSize(),
                encryptedContentLength
        );
    }

    /**
     * Decrypt the key using the private key. After that it transforms it into a SecretKey
     *
     * @param encryptedKey The encrypted key (private)
     * @param cryptoConfiguration The crypto configuration
     * @param privateKey The private key
     *
     * @return The decrypted fileEncryptionKey
     *
     * @throws NoSuchPaddingException Invalid Padding
     * @throws NoSuchAlgorithmException Algorithm is not valid
     * @throws IllegalBlockSizeException Internal algorithm problem
     * @throws BadPaddingException Invalid Padding
     * @throws NoSuchProviderException Provider is not valid
     * @throws InvalidKeyException Invalid key
     */
    public SecretKey decryptFileEncryptionKey(
            final byte[] encryptedKey,
            final V3CryptoConfiguration cryptoConfiguration,
            final PrivateKey privateKey
    ) throws NoSuchPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException,
             NoSuchProviderException, InvalidKeyException {
        // Inverse of encryptFileEncryptionKey: both use secuPassCipher, so a key wrapped under one
        // configuration unwraps only under a configuration naming the same cipher.
        final byte[] decryptedKey = cryptoUtilAsymmetric.decryptAsymmetrical(
                encryptedKey,
                privateKey,
                cryptoConfiguration.secuPassCipher()
        );

        // The key's algorithm label is fileAlgorithm's string, for example "AES-GCM" with the
        // three-argument file configuration; the decrypted bytes are wrapped as they are, with no
        // length check here.
        return new SecretKeySpec(decryptedKey, cryptoConfiguration.fileAlgorithm().getAsString());
    }

    /**
     * The input stream should contain the encrypted data and will be passed through the decryption method.<br>
     * The Initialization Vector that was used for the encryption needs to be supplied.
     *
     * @param fileEncryptionKey The fileEncryptionKey used for the decryption
     * @param inputStream The encrypted data
     * @param initializationVector The initializationVector used
     *
     * @return An input stream that yields decrypted data
     *
     * @throws IOException If a read error occurs
     */
    public InputStream decryptStreamSymmetrical(
            final SecretKey fileEncryptionKey,
            final InputStream inputStream,
            final SupportedAlgorithms.SupportedSymmetricAlgorithm algorithm,
            final int fileBlockSize,
            final byte[] initializationVector
    ) throws IOException {

        // Algorithm, block size and IV come in as arguments rather than from a configuration, so
        // the caller must supply exactly the values that were used when the stream was encrypted.
        return cryptoUtilSymmetric.decryptStreamSymmetrical(
                fileEncryptionKey,
                inputStream,
                algorithm,
                fileBlockSize,
                initializationVector
        );
    }

    /**
     * Byte-array counterpart of decryptStreamSymmetrical with the same parameter rules; the whole
     * ciphertext is passed in at once.
     */
    public byte[] decryptStringSymmetrical(
            final SecretKey fileEncryptionKey,
            final byte[] inputString,
            final SupportedAlgorithms.SupportedSymmetricAlgorithm algorithm,
            final int fileBlockSize,
            final byte[] initializationVector
    ) throws IOException {

        return cryptoUtilSymmetric.decryptStringSymmetrical(
                fileEncryptionKey,
                inputString,
                algorithm,
                fileBlockSize,
                initializationVector
        );
    }

    /**
     * Encrypt a File Encryption Key with the encryption key using the cipher algorithm
     *
     * @param cryptoConfiguration The crypto configuration
     * @param fileEncryptionKey The fileEncryptionKey
     * @param secuPassKey The PublicKey
     *
     * @return The encrypted fileEncryptionKey
     *
     * @throws InvalidKeyException Invalid key
     * @throws NoSuchProviderException Provider is not valid
     * @throws BadPaddingException Invalid Padding
     * @throws IllegalBlockSizeException Internal algorithm problem
     * @throws NoSuchAlgorithmException Algorithm is not valid
     * @throws NoSuchPaddingException Invalid Padding
     */
    public byte[] encryptFileEncryptionKey(
            final V3CryptoConfiguration cryptoConfiguration,
            final SecretKey fileEncryptionKey,
            final PublicKey secuPassKey
    ) throws NoSuchPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException,
             NoSuchProviderException, InvalidKeyException {

        // Wraps the key's encoded form with the SecuPass public key under secuPassCipher; for a
        // SecretKeySpec the encoded form is the raw key bytes. decryptFileEncryptionKey reverses
        // this.
        return cryptoUtilAsymmetric.encryptAsymmetrical(
                fileEncryptionKey.getEncoded(),
                secuPassKey,
                cryptoConfiguration.secuPassCipher()
        );
    }

    /**
     * The input stream should contain the data and will be passed through the encryption method.
     * Generate an Initialization Vector using the <code>generateInitializationVector</code> method provided in this class.
     *
     * @param cryptoConfiguration The crypto configuration
     * @param fileEncryptionKey   The encryption Key
     * @param initializationVector   The initialization vector for this operation
     * @param inputStream         The InputStream to be encrypted
     *
     * @return An input stream that yields encrypted data
     *
     * @throws IOException If a read error occurs
     */
    public InputStream encryptStreamSymmetrical(
            final V3CryptoConfiguration cryptoConfiguration,
            final SecretKey fileEncryptionKey,
            final InputStream inputStream,
            final byte[] initializationVector
    ) throws IOException {
        // Algorithm and IV length both come from the configuration, so the IV should come from
        // generateInitializationVector with this same configuration. The same algorithm, block
        // size and IV must later be passed to decryptStreamSymmetrical.
        return cryptoUtilSymmetric.encryptStreamSymmetrical(
                fileEncryptionKey,
                inputStream,
                cryptoConfiguration.fileAlgorithm(),
                cryptoConfiguration.fileBlockSize(),
                initializationVector
        );
    }

    /**
     * Both public overloads read the same two fields from different GraphQL types and pass them to
     * the private resolver below.
     */
    public PublicKey findPublicKeyFromSecuPass(final SecuPassGQL gqlObject) throws DRAVANIXCryptoException {
        return findPublicKeyFromSecuPass(
                gqlObject.getKeyPairGenerationAlgorithm(),
                gqlObject.getPublicKey()
        );
    }

    public PublicKey findPublicKeyFromSecuPass(final SecuPassPublicKeyInformationGQL gqlObject) throws DRAVANIXCryptoException {
        return findPublicKeyFromSecuPass(
                gqlObject.getKeyPairGenerationAlgorithm(),
                gqlObject.getPublicKey()
        );
    }

    /**
     * Maps the GraphQL algorithm name to a SupportedAsymmetricAlgorithm by normalized,
     * case-insensitive matching, then decodes the key bytes. The checked key-decoding exceptions
     * are rethrown as an DRAVANIXCryptoException of type DETERMINE_CRYPTO_ALGORITHM.
     */
    private PublicKey findPublicKeyFromSecuPass(
            final KeyPairGenerationAlgorithmGQL keyPairGenerationAlgorithmGQL,
            final PublicKeyGQL publicKeyGQL
    ) throws DRAVANIXCryptoException {
        try {
            final var supportedAsymmetricAlgorithm = SupportedAlgorithms.SupportedAsymmetricAlgorithm
                    .get(keyPairGenerationAlgorithmGQL.getName());

            // The GraphQL key arrives as a list of boxed Bytes; toArray followed by
            // ArrayUtils.toPrimitive turns it into the byte[] the decoder takes.
            return switch (supportedAsymmetricAlgorithm) {
                // RSA and RSA-OAEP keys share one key encoding, so both decode as RSA, and OAEP
                // matters only to the cipher chosen later. The switch has no default, so a new
                // SupportedAsymmetricAlgorithm constant fails compilation here until it is
                // handled.
                case RSA, RSA_OAEP ->
                        cryptoUtil.getPublicKeyFromPublicKeyAsByteArray(
                                ArrayUtils.toPrimitive(publicKeyGQL.getKey().toArray(new Byte[0])),
                                SupportedAlgorithms.SupportedAsymmetricAlgorithm.RSA
                        );
            };
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new DRAVANIXCryptoException(
                    DRAVANIXCryptoException.ExceptionType.DETERMINE_CRYPTO_ALGORITHM,
                    "Could not map SecuPass GraphQL Object to Java PublicKey!",
                    e
            );
        }
    }

    /**
     * Generate an IV with the file block size of the provided configuration
     *
     * @param cryptoConfiguration The crypto configuration
     *
     * @return The IV
     */
    public byte[] generateInitializationVector(
            final V3CryptoConfiguration cryptoConfiguration
    ) {
        // generateIV receives fileBlockSize as the IV length: 12 with the three-argument file
        // configuration and 0 with the SecuPass one.
        return cryptoUtilSymmetric.generateIV(cryptoConfiguration.fileBlockSize());
    }

    /**
     * generate a random File Encryption Key that is returned as a SecretKey
     *
     * @param algorithm The Algorithm to be used
     * @param keysize The size of the fileEncryptionKey
     *
     * @return The random File Encryption Key hereafter FEK
     * @throws NoSuchAlgorithmException Invalid Algorithm
     * @throws NoSuchProviderException Invalid Provider
     */
    public SecretKey generateRandomFileEncryptionKey(
            final SupportedAlgorithms.SupportedSymmetricAlgorithm algorithm,
            final int keysize
    ) throws NoSuchAlgorithmException, NoSuchProviderException {
        // The helper takes its arguments in the opposite order, key size first.
        return cryptoUtilSymmetric.generateRandomSymmetricKey(keysize, algorithm);
    }

    /**
     * Generate a key from the password using the derivation function of the SecuPass configuration
     *
     * @param cryptoConfiguration The content handler configuration to be used
     * @param secuPassConfiguration The content handler configuration that was used to generate the key we want to create now
     * @param password The password to be used
     * @param salt The Salt to ensure better randomness
     *
     * @return A SecretKey generated from the password
     *
     * @throws NoSuchProviderException Invalid Provider
     * @throws NoSuchAlgorithmException Invalid Algorithm
     * @throws InvalidKeySpecException Invalid KeySpec
     */
    public SecretKey generateSecretKeyFromSecuPassPassword(
            final V3CryptoConfiguration cryptoConfiguration,
            final V3CryptoConfiguration secuPassConfiguration,
            final @NonNull String password,
            final byte[] salt
    ) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException {

        // Generate the Key
        return cryptoUtilSymmetric.generateSecretKeyFromPassword(
                password,
                secuPassConfiguration.secuPassDerivationFunction(),
                salt,
                secuPassConfiguration.secuPassKeyDerivationIterations(),
                cryptoConfiguration.fileEncryptionKeyLength()
        );
    }

}
