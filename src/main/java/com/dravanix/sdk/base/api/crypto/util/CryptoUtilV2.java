package com.dravanix.sdk.base.api.crypto.util;

import static com.dravanix.sdk.base.api.Constants.Defaults.DEFAULT_CHARSET;

import com.dravanix.sdk.base.api.Constants.Crypto;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

import lombok.NonNull;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * !internal!
 * Utility class for various cryptographic functions (v2)
 */
public class CryptoUtilV2 {

    private CryptoUtilV2() {
    }

    @SuppressFBWarnings(justification = "generated code")
    private static final Object $LOCK = new Object[0];

    private static CryptoUtilV2 instance;

    private final CryptoUtilSymmetric cryptoUtilSymmetric = CryptoUtilSymmetric.getInstance();
    private final CryptoUtilAsymmetric cryptoUtilAsymmetric = CryptoUtilAsymmetric.getInstance();

    public static CryptoUtilV2 getInstance() {
        synchronized (CryptoUtilV2.$LOCK) {
            if (CryptoUtilV2.instance == null) {
                CryptoUtilV2.instance = new CryptoUtilV2();
            }
            return CryptoUtilV2.instance;
        }
    }

    /**
     * Creates a SecretKey object from a given string based on the configured AES algorithm
     *
     * @param symmetricKeyBase64Encoded {@link String}
     * @return The generated secret key {@link SecretKey}
     */
    public SecretKey createAESKeyFromBase64String(final String symmetricKeyBase64Encoded) {
        return this.cryptoUtilSymmetric.createKeyFromBase64String(symmetricKeyBase64Encoded, Crypto.V2.ALGORITHM_AES);
    }

    /**
     * Calculates the stream length of an encrypted {@link InputStream}
     *
     * @param streamLength Lenght of the unencrypted stream
     * @return Length of the encrypted stream
     */
    public long calculateTransferLength(final long streamLength) {
        // 50 MiB chunks, 16 byte AES blocks
        return this.cryptoUtilSymmetric.calculateTransferLength(Crypto.V2.ALGORITHM_AES, Crypto.V2.SEGMENT_BUFFER_SIZE, Crypto.V2.DATA_SYMMETRIC_BLOCK_SIZE, streamLength);
    }

    /**
     * Decrypts an RSA encrypted (and encoded) access key and returns a {@link SecretKey} object
     *
     * @param accessKeyEncodedAndEncrypted Access key which is hex encoded and rsa encrypted (represented by a string)
     * @param decryptionKey                Private key to decrypt the given access key
     * @return The generated secret key {@link SecretKey}
     * @throws NoSuchPaddingException    If the given padding is not supported
     * @throws NoSuchAlgorithmException  If the given algorithm is not supported, or if no security provider implements the algorithm
     * @throws IllegalBlockSizeException If the input data cannot be decrypted due to blocksize issues
     * @throws BadPaddingException       If the padding scheme used for decryption is corrupted
     * @throws NoSuchProviderException   If no suitable security provider could be found
     * @throws InvalidKeyException       If the given decryption key is invalid for decrypting operations with the given algorithm
     */
    public SecretKey decryptAccessKey(final String accessKeyEncodedAndEncrypted, final PrivateKey decryptionKey) throws
            NoSuchPaddingException,
            NoSuchAlgorithmException,
            IllegalBlockSizeException,
            BadPaddingException,
            NoSuchProviderException,
            InvalidKeyException {


        // *** Retrieve actual byte[] of key ***
        // Decode byte[] from hex encoded string
        byte[] privateKeyEncrypted = Hex.decode(accessKeyEncodedAndEncrypted);
        // Decrypt the access key with asymmetrical encryption
        byte[] accessKeyDecoded = cryptoUtilAsymmetric.decryptAsymmetrical(privateKeyEncrypted, decryptionKey, Crypto.V2.CIPHER_RSA_NO_MODE_WITH_PADDING);

        // *** Create SecretKey from the access key byte[] ***

        // The byte array representation is still base64-encoded, so decode first
        byte[] accessKeyBytes = Base64.decode(new String(accessKeyDecoded, DEFAULT_CHARSET).trim().getBytes(DEFAULT_CHARSET));
        return new SecretKeySpec(accessKeyBytes, Crypto.V2.ALGORITHM_AES.getAsString());
    }

    /**
     * Decrypts an {@link InputStream} using symmetric encryption
     *
     * @param key                 The {@link SecretKey} which is required to initialize the decryption
     * @param inputAsStream       {@link InputStream} representation of the given input that needs to be decrypted
     * @param outputAsStream      {@link OutputStream} representation of the given input for the decrypted result
     * @param ivLength            Length of initialization vector in bytes used for decryption
     * @throws IOException If the initialisation vector cannot be read
     */
    public void decryptStreamSymmetrical(final SecretKey key, final InputStream inputAsStream, final OutputStream outputAsStream,
                                         final int ivLength) throws IOException {
        this.cryptoUtilSymmetric.decryptStreamSymmetrical(key, inputAsStream, outputAsStream, Crypto.V2.ALGORITHM_AES, ivLength);
    }

    /**
     * Decrypts an {@link InputStream} using symmetric encryption.
     * This operation will take the initialization vector from the input stream.
     *
     * @param key                 The {@link SecretKey} which is required to initialize the decryption
     * @param inputAsStream       {@link InputStream} representation of the given input that needs to be decrypted
     * @param ivLength            Length of initialization vector in bytes used for decryption
     *
     * @return {@link InputStream} containing decrypted input stream
     * @throws IOException If the initialisation vector cannot be read
     */
    public InputStream decryptStreamSymmetrical(final SecretKey key, final InputStream inputAsStream,
                                         final int ivLength) throws IOException {
        return this.cryptoUtilSymmetric.decryptStreamSymmetrical(key, inputAsStream, Crypto.V2.ALGORITHM_AES, ivLength);
    }

    /**
     * Decrypts a byte array using symmetric encryption
     *
     * @param key      The {@link SecretKey} which is required to initialize the decryption
     * @param input    Byte array which is to be decrypted
     * @param ivLength Length of the initialization vector used in bytes
     * @return New {@link String} representation which contains the decrypted input
     * @throws IOException Could occur if IV input stream cannot be read
     */
    public String decryptStringSymmetrical(final SecretKey key, final byte[] input, final int ivLength) throws IOException {

        return this.cryptoUtilSymmetric.decryptStringSymmetrical(key, input, Crypto.V2.ALGORITHM_AES, ivLength);
    }

    /**
     * Encrypts a given {@link SecretKey} key using asymmetric encryption and the specified algorithm
     *
     * @param keyToEncrypt        {@link SecretKey} which is to be encrypted
     * @param encryptionKey       Public key to encrypt the given access key
     * @return The encrypted and hex encoded private key, represented by a string
     * @throws NoSuchPaddingException    If the given padding is not supported
     * @throws NoSuchAlgorithmException  If the given algorithm is not supported, or if no security provider implements the algorithm
     * @throws IllegalBlockSizeException If the input data cannot be decrypted due to blocksize issues
     * @throws BadPaddingException       If the padding scheme used for decryption is corrupted
     * @throws NoSuchProviderException   If no suitable security provider could be found
     * @throws InvalidKeyException       If the given encryption key is invalid for encrypting operations with the given algorithm
     */
    public String encryptAccessKey(final SecretKey keyToEncrypt, final PublicKey encryptionKey) throws
            NoSuchPaddingException,
            NoSuchAlgorithmException,
            IllegalBlockSizeException,
            BadPaddingException,
            NoSuchProviderException,
            InvalidKeyException {
        //Base64 encode private key first
        byte[] base64EncodedPrivateKey = Base64.encode(keyToEncrypt.getEncoded());

        // Encrypt private access key with RSA
        byte[] encodedEncryptedPrivateKey = Hex.encode(this.cryptoUtilAsymmetric.encryptAsymmetrical(base64EncodedPrivateKey, encryptionKey, Crypto.V2.CIPHER_RSA_NO_MODE_WITH_PADDING));
        return new String(encodedEncryptedPrivateKey, DEFAULT_CHARSET);
    }

    /**
     * Encrypts an {@link InputStream} using symmetric encryption
     * <p>
     * Note: This operation will prefix the output with the randomly created initialization vector.
     *
     * @param key                 The {@link SecretKey} which is required to initialize the encryption
     * @param inputAsStream       {@link InputStream} representation of the given input that needs to be encrypted
     * @param ivLength            Length of the initialization vector used in bytes
     * @return {@link InputStream} representation of the encrypted input
     * @throws IOException Thrown if anything happens during reading or writing to or from the supplied streams
     */
    public InputStream encryptStreamSymmetrical(final SecretKey key, final InputStream inputAsStream,
                                                final int ivLength) throws IOException {

        return this.cryptoUtilSymmetric.encryptStreamSymmetrical(key, inputAsStream, Crypto.V2.ALGORITHM_AES, ivLength);
    }

    /**
     * Encrypts an {@link InputStream} using symmetric encryption
     *
     * @param key                 The {@link SecretKey} which is required to initialize the encryption
     * @param inputAsStream       {@link InputStream} representation of the given input that needs to be encrypted
     * @param outputAsStream      {@link OutputStream} representation of the given input for the encrypted result
     * @param ivLength            Length of the initialization vector used in bytes
     * @throws IOException Thrown if anything happens during reading or writing to or from the supplied streams
     */
    public void encryptStreamSymmetrical(final SecretKey key, final InputStream inputAsStream,
                                         final OutputStream outputAsStream, final int ivLength) throws IOException {

        this.cryptoUtilSymmetric.encryptStreamSymmetrical(key, inputAsStream, outputAsStream, Crypto.V2.ALGORITHM_AES, ivLength);
    }

    /**
     * Encrypts a given {@link String} using symmetric encryption
     *
     * @param key      The {@link SecretKey} which is required to initialize the encryption
     * @param input    {@link String} which is to be encrypted
     * @param ivLength Length of the initialization vector used in bytes
     * @return New {@link String} representation which contains the encrypted input
     * @throws IOException Could occur if IV input stream cannot be read
     */
    public String encryptStringSymmetrical(final SecretKey key, final String input, final int ivLength) throws IOException {
        return this.cryptoUtilSymmetric.encryptStringSymmetrical(key, input, Crypto.V2.ALGORITHM_AES, ivLength);
    }

    /**
     * Generates a 256 bit {@link SecretKey} for the configured AES algorithm
     *
     * @return Randomly generated {@link SecretKey}
     * @throws NoSuchAlgorithmException If the given {@link SupportedSymmetricAlgorithm}  is not supported
     * @throws NoSuchProviderException  If no suitable security provider could be found
     */
    public SecretKey generateRandomAccessKey() throws NoSuchAlgorithmException, NoSuchProviderException {
        return this.cryptoUtilSymmetric.generateRandomSymmetricKey(Crypto.V2.ACCESSKEY_LENGTH, Crypto.V2.ALGORITHM_AES);
    }

    /**
     * Generates a {@link SecretKey} from given password and salt using secupass parameters
     * (10000 iterations, 256 bit key length)
     *
     * @param password          Password to derive key from
     * @param saltBase64Encoded Base 64 encoded string containing the salt bytes
     * @return {@link SecretKey} generated by cryptographic function from given inputs
     * @throws NoSuchAlgorithmException If the given password generation algorithm is not supported
     * @throws NoSuchProviderException  If no Bouncy Castle Provider can be found
     * @throws InvalidKeySpecException  If the given algorithm is not a password generation algorithm
     */
    public SecretKey generateSecretKeyFromSecuPassPassword(@NonNull final String password, @NonNull final String saltBase64Encoded) throws
            NoSuchProviderException,
            NoSuchAlgorithmException,
            InvalidKeySpecException {
        return this.cryptoUtilSymmetric.generateSecretKeyFromPassword(password, Crypto.V2.SecuPass.SECUPASS_KEY_GENERATION_ALGORITHM, saltBase64Encoded, Crypto.V2.SecuPass.SECUPASS_KEY_GENERATION_ITERATIONS, Crypto.V2.SecuPass.SECUPASS_KEY_LENGTH);
    }
}
