package com.dravanix.sdk.base.api.crypto.util;

import static com.dravanix.sdk.base.api.Constants.Defaults.DEFAULT_CHARSET;

import com.dravanix.sdk.base.api.crypto.util.SupportedAlgorithms.SupportedPasswordGenerationAlgorithm;
import com.dravanix.sdk.base.api.crypto.util.SupportedAlgorithms.SupportedSymmetricAlgorithm;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.io.CipherInputStream;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

/**
 * !internal!
 * <p>
 * Class which bundles various methods for symmetric encryption and decryption
 */
@Slf4j
class CryptoUtilSymmetric {

    @SuppressFBWarnings(value = "SING_SINGLETON_HAS_NONPRIVATE_CONSTRUCTOR", justification = "Constructor required for tests")
    protected CryptoUtilSymmetric() {
        // Create Bouncy Castle provider for use with permissive key sizes
        BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();
        // Check if the provider is already there and add it otherwise
        if (Security.getProvider(bouncyCastleProvider.getName()) == null) {
            Security.addProvider(bouncyCastleProvider);
            log.info("Added security provider '{}'", bouncyCastleProvider.getName());
            log.debug("Provider Info: {}", bouncyCastleProvider.getInfo());
        }
    }

    @SuppressFBWarnings(justification = "generated code")
    private static final Object $LOCK = new Object[0];

    private static CryptoUtilSymmetric instance;


    public static CryptoUtilSymmetric getInstance() {
        synchronized (CryptoUtilSymmetric.$LOCK) {
            if (CryptoUtilSymmetric.instance == null) {
                CryptoUtilSymmetric.instance = new CryptoUtilSymmetric();
            }
            return CryptoUtilSymmetric.instance;
        }
    }

    /**
     * Creates a {@link SecretKey} object from a given base64 encoded string using the algorithm specified.
     *
     * @param symmetricKeyBase64Encoded Base64 encoded {@link String} which is used to create the {@link SecretKey}
     * @param symmetricAlgorithm        Symmetric encryption algorithm used to create the {@link SecretKey}
     * @return {@link SecretKey} object created from the input parameters
     */
    public SecretKey createKeyFromBase64String(final String symmetricKeyBase64Encoded, final SupportedSymmetricAlgorithm symmetricAlgorithm) {
        byte[] accessKeyBytes = Base64.decode(symmetricKeyBase64Encoded);
        return new SecretKeySpec(accessKeyBytes, symmetricAlgorithm.getAsString());
    }

    /**
     * Decrypts an {@link InputStream} using symmetric encryption
     *
     * @param key                 The {@link SecretKey} which is required to initialize the decryption
     * @param inputAsStream       {@link InputStream} representation of the given input that needs to be decrypted
     * @param outputAsStream      {@link OutputStream} representation of the given input for the decrypted result
     * @param symmetricAlgorithm  Algorithm used for symmetric encryption
     * @param initialisationVectorLength  Length of initialization vector in bytes used for decryption
     * @throws IOException If IV input stream cannot be read
     */
    public void decryptStreamSymmetrical(final SecretKey key, final InputStream inputAsStream, final OutputStream outputAsStream,
            final SupportedSymmetricAlgorithm symmetricAlgorithm,
            final int initialisationVectorLength) throws IOException {


        try (InputStream cryptoStream = this.doWrapStreamInCryptoStream(key, inputAsStream, initialisationVectorLength, false, symmetricAlgorithm)) {
            IOUtils.copy(cryptoStream, outputAsStream);
            inputAsStream.close();
        }
    }

    /**
     * Decrypts an {@link InputStream} using symmetric encryption.
     * This operation will take the initialization vector from the input stream.
     *
     * @param key                        The {@link SecretKey} which is required to initialize the decryption
     * @param inputAsStream              {@link InputStream} representation of the given input that needs to be decrypted
     * @param symmetricAlgorithm         Algorithm used for symmetric encryption
     * @param initialisationVectorLength Length of initialization vector in bytes used for decryption
     * @return {@link InputStream} representation of the decrypted input
     * @throws IOException If the initialisation vector could not be read
     */
    public InputStream decryptStreamSymmetrical(final SecretKey key, final InputStream inputAsStream, final SupportedSymmetricAlgorithm symmetricAlgorithm,
            final int initialisationVectorLength) throws IOException {
        return this.doWrapStreamInCryptoStream(key, inputAsStream, initialisationVectorLength, false, symmetricAlgorithm);
    }

    /**
     * Decrypts an {@link InputStream} using symmetric encryption.
     * This operation needs an initialization vector to be passed.
     *
     * @param key                        The {@link SecretKey} which is required to initialize the decryption
     * @param inputAsStream              {@link InputStream} representation of the given input that needs to be decrypted
     * @param symmetricAlgorithm         Algorithm used for symmetric encryption
     * @param initialisationVectorLength Length of initialization vector in bytes used for decryption
     * @param initialisationVector       Initialisation vector in bytes
     * @return {@link InputStream} representation of the decrypted input
     * @throws IOException If IV input stream cannot be read
     */
    public InputStream decryptStreamSymmetrical(final SecretKey key, final InputStream inputAsStream,
            final SupportedSymmetricAlgorithm symmetricAlgorithm, final int initialisationVectorLength,
            byte[] initialisationVector) throws IOException {
        return this.doWrapStreamInCryptoStream(key, inputAsStream, initialisationVectorLength, false, symmetricAlgorithm, initialisationVector);
    }

    /**
     * Calculates the length of the encrypted {@link InputStream}
     */
    @SuppressWarnings("checkstyle:LocalVariableName")
    public long calculateTransferLength(final SupportedSymmetricAlgorithm algorithm, final int chunkSize, final int aesBlockSize, final long contentLength) {

        return switch (algorithm) {
            case AES_GCM -> {
                final int gcmMacLength = 16; //Constant
                int doneSize = (int) (contentLength % (chunkSize - gcmMacLength));
                long n = (contentLength - doneSize) / (chunkSize - gcmMacLength) + (doneSize > 0 || contentLength == 0 ? 1 : 0);
                yield contentLength + n * gcmMacLength;
            }
            case AES -> {
                long lastTransferSize = 0;

                int cbc_n = (int) (contentLength % chunkSize);
                long numberFullBlocks = (contentLength - cbc_n) / chunkSize;
                long fullChunks = numberFullBlocks * (aesBlockSize - (chunkSize % aesBlockSize));
                if (cbc_n != 0) {
                    lastTransferSize = (aesBlockSize - cbc_n % aesBlockSize) + aesBlockSize;
                }
                yield contentLength + fullChunks + numberFullBlocks * aesBlockSize + lastTransferSize;
            }
        };

    }

    public long calculateContentLength(final SupportedSymmetricAlgorithm algorithm, final long transferredLength, final long chunkSize) {
        return switch (algorithm) {
            case AES_GCM -> transferredLength - 16L * (int) Math.ceil((double) transferredLength / (double) chunkSize);
            case AES -> throw new IllegalArgumentException("Calculating content length for AES is not supported at the moment");
        };
    }


    /**
     * Decrypts a byte array using symmetric encryption
     *
     * @param key                        The {@link SecretKey} which is required to initialize the decryption
     * @param input                      Byte array representing the data that needs to be decrypted
     * @param symmetricAlgorithm         Algorithm used for symmetric encryption
     * @param initialisationVectorLength Length of initialization vector in bytes used for decryption
     * @return String object with the contents of the decrypted result
     * @throws IOException If IV input stream cannot be read
     */
    @SuppressWarnings("checkstyle:AvoidNestedBlocks") // The try-with-resources statement is handled as a nested block
    public String decryptStringSymmetrical(final SecretKey key, final byte[] input, final SupportedSymmetricAlgorithm symmetricAlgorithm,
            final int initialisationVectorLength) throws IOException {
        try (
                ByteArrayInputStream inputBufferInputStream = new ByteArrayInputStream(input);
                InputStream cryptoStream = this.doWrapStreamInCryptoStream(key, inputBufferInputStream, initialisationVectorLength, false, symmetricAlgorithm)) {

            return IOUtils.toString(cryptoStream, DEFAULT_CHARSET);
        }
    }

    /**
     * Decrypts a byte array using symmetric encryption
     *
     * @param key                        The {@link SecretKey} which is required to initialize the decryption
     * @param input                      Byte array representing the data that needs to be decrypted
     * @param symmetricAlgorithm         Algorithm used for symmetric encryption
     * @param initialisationVectorLength Length of initialization vector in bytes used for decryption
     * @param initialisationVector       Initialisation vector in bytes
     * @return Byte array with the contents of the decrypted result
     * @throws IOException If IV input stream cannot be read
     */
    @SuppressWarnings("checkstyle:AvoidNestedBlocks") // The try-with-resources statement is handled as a nested block
    public byte[] decryptStringSymmetrical(final SecretKey key, final byte[] input, final SupportedSymmetricAlgorithm symmetricAlgorithm,
            final int initialisationVectorLength, final byte[] initialisationVector) throws IOException {
        try (
                ByteArrayInputStream inputBufferInputStream = new ByteArrayInputStream(input);
                InputStream cryptoStream = this.doWrapStreamInCryptoStream(key, inputBufferInputStream, initialisationVectorLength, false, symmetricAlgorithm, initialisationVector)) {

            return IOUtils.toByteArray(cryptoStream);
        }
    }

    /**
     * Wraps a cipher inputstream for either encryption or decryption depending on the sent boolean along with a connected initialization vector
     *
     * @param key                        The {@link SecretKey} which is required to initialize the decryption
     * @param inputAsStream              {@link InputStream} representation of the given input that needs to be decrypted
     * @param initialisationVectorLength Length of initialization vector in bytes used for decryption
     * @param doEncrypt                  Flag for the wrapping function to either perform encryption or decryption
     * @param symmetricAlgorithm         Algorithm used for symmetric encryption
     * @return {@link InputStream} representation of the encrypted or decrypted input
     * @throws IOException If IV input stream cannot be read
     */
    private InputStream doWrapStreamInCryptoStream(final SecretKey key, final InputStream inputAsStream, final int initialisationVectorLength,
            final boolean doEncrypt, final SupportedSymmetricAlgorithm symmetricAlgorithm) throws IOException {
        // *** Create IV ***
        byte[] initialisationVector = doEncrypt ? this.generateIV(initialisationVectorLength) : new byte[initialisationVectorLength];
        if (symmetricAlgorithm == SupportedSymmetricAlgorithm.AES_GCM) {
            if (doEncrypt) {
                return new SequenceInputStream(new ByteArrayInputStream(initialisationVector),
                        this.doWrapStreamInCryptoStream(key, inputAsStream, initialisationVectorLength, true, symmetricAlgorithm, initialisationVector));
            }
            // Take the IV from the first bytes read from the input stream
            IOUtils.readFully(inputAsStream, initialisationVector);
        }
        return this.doWrapStreamInCryptoStream(key, inputAsStream, initialisationVectorLength, doEncrypt, symmetricAlgorithm, initialisationVector);
    }

    /**
     * Wraps a cipher inputstream for either encryption or decryption depending on the sent boolean
     *
     * @param key                        The {@link SecretKey} which is required to initialize the decryption
     * @param inputAsStream              {@link InputStream} representation of the given input that needs to be decrypted
     * @param initialisationVectorLength Length of initialization vector in bytes used for decryption
     * @param doEncrypt                  Flag for the wrapping function to either perform encryption or decryption
     * @param symmetricAlgorithm         Algorithm used for symmetric encryption
     * @param initialisationVector       Initialisation vector in bytes
     * @return {@link InputStream} representation of the encrypted or decrypted input
     * @throws IOException If IV input stream cannot be read
     */
    private InputStream doWrapStreamInCryptoStream(final SecretKey key, final InputStream inputAsStream, final int initialisationVectorLength,
            final boolean doEncrypt, final SupportedSymmetricAlgorithm symmetricAlgorithm, final byte[] initialisationVector) throws IOException {
        CipherInputStream cipherInputStream;


        // *** Initialize cipher ***
        KeyParameter keyParameter = new KeyParameter(key.getEncoded());

        if (doEncrypt) {
            cipherInputStream = this.createCipherInputStream(inputAsStream, symmetricAlgorithm, true,
                    new ParametersWithIV(keyParameter, initialisationVector));

            // *** Wrap the initialization vector inside the final input stream ***
            return switch (symmetricAlgorithm) {
                case AES_GCM -> cipherInputStream;
                case AES -> new SequenceInputStream(new ByteArrayInputStream(initialisationVector), cipherInputStream);
            };
        }
        // The IV should be handled separately depending on the algorithm used
        byte[] initialisationVectorToUse = switch (symmetricAlgorithm) {
            case AES_GCM -> initialisationVector;
            case AES -> {
                // Take the IV from the first bytes read from the input stream
                byte[] vecBuff = new byte[initialisationVectorLength];
                int readBytes = IOUtils.read(inputAsStream, vecBuff, 0, vecBuff.length);
                if (readBytes != initialisationVectorLength) {
                    throw new IOException("Could not read correct length of iv; Expected: " + initialisationVectorLength + "; Actual: " + readBytes);
                }
                yield vecBuff;
            }
        };
        return this.createCipherInputStream(inputAsStream, symmetricAlgorithm, false, new ParametersWithIV(keyParameter, initialisationVectorToUse));
    }

    private CipherInputStream createCipherInputStream(final InputStream inputAsStream, final SupportedSymmetricAlgorithm symmetricAlgorithm,
            final boolean doEncrypt, final CipherParameters cipherParameters) {
        return switch (symmetricAlgorithm) {
            case AES_GCM -> {
                GCMBlockCipher cipher = new GCMBlockCipher(new AESEngine());
                cipher.init(doEncrypt, cipherParameters);
                yield new CipherInputStream(inputAsStream, cipher);
            }
            case AES -> {
                CBCBlockCipher engine = new CBCBlockCipher(new AESEngine());
                PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(engine);
                cipher.init(doEncrypt, cipherParameters);
                yield new CipherInputStream(inputAsStream, cipher);
            }
        };
    }

    /**
     * Encrypts an {@link InputStream} using symmetric encryption
     * <p>
     * Note: This operation will prefix the output with the randomly created initialization vector.
     *
     * @param key                        The {@link SecretKey} which is required to initialize the encryption
     * @param inputAsStream              {@link InputStream} representation of the given input that needs to be encrypted
     * @param symmetricAlgorithm         Symmetric encryption algorithm used to encrypt {@code inputAsStream}
     * @param initialisationVectorLength Length of the initialization vector used in bytes
     * @return {@link InputStream} representation of the encrypted input
     * @throws IOException Thrown if anything happens during reading or writing to or from the supplied streams
     */
    public InputStream encryptStreamSymmetrical(final SecretKey key, final InputStream inputAsStream, final SupportedSymmetricAlgorithm symmetricAlgorithm,
            final int initialisationVectorLength) throws IOException {
        return this.doWrapStreamInCryptoStream(key, inputAsStream, initialisationVectorLength, true, symmetricAlgorithm);
    }


    /**
     * Encrypts an {@link InputStream} using symmetric encryption
     * <p>
     * Note: This operation will prefix the output with the randomly created initialization vector.
     *
     * @param key                        The {@link SecretKey} which is required to initialize the encryption
     * @param inputAsStream              {@link InputStream} representation of the given input that needs to be encrypted
     * @param symmetricAlgorithm         Symmetric encryption algorithm used to encrypt {@code inputAsStream}
     * @param initialisationVectorLength Length of the initialization vector used in bytes
     * @param initialisationVector       Initialisation vector in bytes
     * @return {@link InputStream} representation of the encrypted input
     * @throws IOException Thrown if anything happens during reading or writing to or from the supplied streams
     */
    public InputStream encryptStreamSymmetrical(final SecretKey key, final InputStream inputAsStream, final SupportedSymmetricAlgorithm symmetricAlgorithm,
            final int initialisationVectorLength,
            byte[] initialisationVector) throws IOException {
        return this.doWrapStreamInCryptoStream(key, inputAsStream, initialisationVectorLength, true, symmetricAlgorithm, initialisationVector);
    }

    /**
     * Encrypts an {@link InputStream} using symmetric encryption
     *
     * @param key                        The {@link SecretKey} which is required to initialize the encryption
     * @param inputAsStream              {@link InputStream} representation of the given input that needs to be encrypted
     * @param outputAsStream             {@link OutputStream} representation of the given input for the encrypted result
     * @param symmetricAlgorithm         Symmetric encryption algorithm used to encrypt {@code inputAsStream}
     * @param initialisationVectorLength Length of the initialization vector used in bytes
     * @throws IOException Thrown if anything happens during reading or writing to or from the supplied streams
     */
    public void encryptStreamSymmetrical(final SecretKey key, final InputStream inputAsStream,
            final OutputStream outputAsStream, final SupportedSymmetricAlgorithm symmetricAlgorithm, final int initialisationVectorLength) throws IOException {

        try (InputStream cryptoStream = this.doWrapStreamInCryptoStream(key, inputAsStream, initialisationVectorLength, true, symmetricAlgorithm)) {
            IOUtils.copy(cryptoStream, outputAsStream);
            inputAsStream.close();
        }
    }

    /**
     * Encrypts a given {@link String} using symmetric encryption
     *
     * @param key                        The {@link SecretKey} which is required to initialize the encryption
     * @param input                      {@link String} which is to be encrypted
     * @param symmetricAlgorithm         Symmetric encryption algorithm used to encrypt {@code input}
     * @param initialisationVectorLength Length of the initialization vector used in bytes
     * @return New {@link String} representation which contains the encrypted input
     * @throws IOException Could occur if IV input stream cannot be read
     */
    @SuppressWarnings("checkstyle:AvoidNestedBlocks") // The try-with-resources statement is handled as a nested block
    public String encryptStringSymmetrical(final SecretKey key, final String input, final SupportedSymmetricAlgorithm symmetricAlgorithm,
            final int initialisationVectorLength) throws IOException {
        try (
                ByteArrayInputStream inputBufferInputStream = new ByteArrayInputStream(input.getBytes(DEFAULT_CHARSET));
                InputStream cryptoStream = this.doWrapStreamInCryptoStream(key, inputBufferInputStream, initialisationVectorLength, true, symmetricAlgorithm)) {

            byte[] result = IOUtils.toByteArray(cryptoStream);
            byte[] finalEncoded = Base64.encode(result);

            return new String(finalEncoded, DEFAULT_CHARSET);
        }
    }


    /**
     * Generate an Initialisation Vector of parametrized length
     *
     * @param ivLength Length of the IV in bytes
     * @return A {@code byte[]} representing the initialisation vector
     */
    public byte[] generateIV(final int ivLength) {
        byte[] initialisationVector = new byte[ivLength];
        CryptoUtil.createSecureRandom().nextBytes(initialisationVector);
        return initialisationVector;
    }


    /**
     * Generates a {@link SecretKey} with the specified symmetric key length and algorithm
     *
     * @param symmetricKeyLengthInBits Symmetric cipher key length in bits
     * @param symmetricAlgorithm       Symmetric cipher algorithm
     * @return Randomly generated {@link SecretKey}
     * @throws NoSuchProviderException  If Bouncy Castle provider could not be found
     * @throws NoSuchAlgorithmException If the given {@link SupportedSymmetricAlgorithm} is not supported
     */
    public SecretKey generateRandomSymmetricKey(final int symmetricKeyLengthInBits, final SupportedSymmetricAlgorithm symmetricAlgorithm)
            throws NoSuchProviderException, NoSuchAlgorithmException {
        return switch (symmetricAlgorithm) {
            case AES_GCM, AES -> // Both are AES keys
                    {
                        KeyGenerator gen = KeyGenerator.getInstance(SupportedSymmetricAlgorithm.AES.getAsString(), "BC");
                        gen.init(symmetricKeyLengthInBits, CryptoUtil.createSecureRandom());

                        yield gen.generateKey();
                    }
        };
    }

    /**
     * Generates a {@link SecretKey} from given password, salt, key length and iterations using given password based key derivation algorithm
     *
     * @param password          The password that will be used for key derivation
     * @param algorithm         The Algorithm that will be used for key derivation
     * @param saltBase64Encoded Base 64 encoded string containing the byte array that serves as salt for the key derivation
     * @param iterations        Number of iterations for the key derivation
     * @param keyLength         Length of the derived key
     * @return {@link SecretKey} generated by cryptographic function from given inputs
     * @throws NoSuchProviderException  If Bouncy Castle provider could not be found
     * @throws NoSuchAlgorithmException If the given password generation algorithm could not be found
     * @throws InvalidKeySpecException  If the given algorithm is not a key derivation algorithm
     */
    public SecretKey generateSecretKeyFromPassword(@NonNull final String password, @NonNull final SupportedPasswordGenerationAlgorithm algorithm, @NonNull final String saltBase64Encoded, final int iterations, final int keyLength)
            throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException {
        return this.generateSecretKeyFromPassword(password, algorithm, Base64.decode(saltBase64Encoded), iterations, keyLength);
    }


    /**
     * Generates a {@link SecretKey} from given password, salt, key length and iterations using given password based key derivation algorithm
     *
     * @param password          The password that will be used for key derivation
     * @param algorithm         The Algorithm that will be used for key derivation
     * @param saltBase64Encoded Byte array that serves as salt for the key derivation
     * @param iterations        Number of iterations for the key derivation
     * @param keyLength         Length of the derived key
     * @return {@link SecretKey} generated by cryptographic function from given inputs
     * @throws NoSuchProviderException  If Bouncy Castle provider could not be found
     * @throws NoSuchAlgorithmException If the given password generation algorithm could not be found
     * @throws InvalidKeySpecException  If the given algorithm is not a key derivation algorithm
     */
    public SecretKey generateSecretKeyFromPassword(@NonNull final String password, @NonNull final SupportedPasswordGenerationAlgorithm algorithm, final byte @NonNull [] saltBase64Encoded, final int iterations, final int keyLength)
            throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException {

        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(algorithm.getAsString(), "BC");

        KeySpec keySpec = new PBEKeySpec(password.toCharArray(), saltBase64Encoded, iterations, keyLength);
        return secretKeyFactory.generateSecret(keySpec);
    }
}
