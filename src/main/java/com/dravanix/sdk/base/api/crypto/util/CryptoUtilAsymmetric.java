/*
 * Converts asymmetric keys between PEM text, raw encoded bytes and JCA key objects, and encrypts
 * or decrypts with RSA ciphers from the BouncyCastle provider. Writing a key wraps its bytes in a
 * PemObject labelled PUBLIC KEY or PRIVATE KEY. Reading a public key takes the first PEM block's
 * bytes as an X.509 key spec, while reading a private key goes through readFromPEM and then
 * retrievePrivateKeyFromPEMParser. readFromPEM makes up to three parse attempts: with an RSA
 * PRIVATE KEY header renamed, then with the original header, then through unsafeReadFromPEM under
 * an instance lock.
 */
package com.dravanix.sdk.base.api.crypto.util;

import static org.apache.commons.lang3.ClassUtils.getSimpleName;
import static org.apache.commons.lang3.StringUtils.abbreviate;
import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.exception.ExceptionUtils.getThrowableList;

import com.dravanix.sdk.base.api.crypto.util.SupportedAlgorithms.SupportedAsymmetricAlgorithm;
import com.dravanix.sdk.base.api.crypto.util.SupportedAlgorithms.SupportedAsymmetricCipher;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import lombok.extern.slf4j.Slf4j;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMException;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.util.Properties;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.bouncycastle.util.io.pem.PemWriter;

@Slf4j
class CryptoUtilAsymmetric {


    /**
     * Static monitor for getInstance; $lock below is per instance and serializes only
     * unsafeReadFromPEM.
     */
    private static final Object $LOCK = new Object[0];
    @SuppressFBWarnings(justification = "generated code")
    private final Object $lock = new Object[0];
    /**
     * Shared instance from getInstance; the protected constructor can still create others, as
     * CryptoUtil does.
     */
    private static CryptoUtilAsymmetric instance;
    /**
     * One converter per instance, reused for every private key conversion.
     */
    private final JcaPEMKeyConverter keyConverter;

    public static CryptoUtilAsymmetric getInstance() {
        synchronized ($LOCK) {
            if (instance == null) instance = new CryptoUtilAsymmetric();
            return instance;
        }
    }

    /**
     * Runs the same name-based provider check as CryptoUtil's static block, but once per new
     * instance rather than once per class.
     */
    @SuppressFBWarnings(value = "SING_SINGLETON_HAS_NONPRIVATE_CONSTRUCTOR", justification = "Constructor required for tests")
    protected CryptoUtilAsymmetric() {
        final var bc = new BouncyCastleProvider();

        // Add provider only if it's not in the JVM
        if (Security.getProvider(bc.getName()) == null) {
            Security.addProvider(bc);
            log.info("Added security provider '{}'", bc.getName());
            log.debug("Provider Info: {}", bc.getInfo());
        }
        this.keyConverter = new JcaPEMKeyConverter();
    }

    public byte[] decryptAsymmetrical(final byte[] input, final PrivateKey privateKey, final SupportedAsymmetricCipher supportedCipher)
            throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException {
        // getAsymmetricCipher builds a new Cipher on each call, so init and doFinal here never
        // share cipher state with another call.
        final Cipher cipher = this.getAsymmetricCipher(supportedCipher);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(input);
    }

    public byte[] encryptAsymmetrical(final byte[] input, PublicKey publicKey, final SupportedAsymmetricCipher supportedCipher)
            throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // The whole input goes through a single doFinal call; no chunking is done here.
        var cipher = this.getAsymmetricCipher(supportedCipher);

        // encryption pass
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        return cipher.doFinal(input);
    }

    private Cipher getAsymmetricCipher(SupportedAsymmetricCipher cipher) throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException {
        // A switch expression over the enum with no default, so adding a constant fails to compile
        // until it is mapped here. Each case asks explicitly for the BC provider, so
        // NoSuchProviderException arises if that provider is not registered.
        return switch (cipher) {
            case RSA_NONE_PKCS1PADDING -> Cipher.getInstance(SupportedAsymmetricCipher.RSA_NONE_PKCS1PADDING.getAsString(), "BC");
            case RSA_NONE_OAEP_SHA512_MGF1PADDING -> Cipher.getInstance(SupportedAsymmetricCipher.RSA_NONE_OAEP_SHA512_MGF1PADDING.getAsString(), "BC");
        };
    }

    /**
     * Converts a {@link java.security.PublicKey} to a pem string. Purely in-memory.
     *
     * @param publicKey the public key
     * @return the converted public key
     * @throws IOException if writing to the pem string was not possible; unlikely on in-memory methods
     */
    public String getPemString(final PublicKey publicKey) throws IOException {
        // flush pushes PemWriter's buffered output into the StringWriter before toString reads it;
        // both resources then close in reverse order.
        try (final var writer = new StringWriter(); final var pemWriter = new PemWriter(writer)) {
            // The label only names the block; the body is whatever getEncoded returns for this
            // key.
            var pemObject = new PemObject("PUBLIC KEY", publicKey.getEncoded());
            pemWriter.writeObject(pemObject);
            pemWriter.flush();

            return writer.toString();
        }
    }

    /**
     * Converts a {@link java.security.PrivateKey} to a pem string. Purely in-memory.
     *
     * @param privateKey the private key
     * @return the converted private key
     * @throws IOException if writing to the pem string was not possible; unlikely on in-memory methods
     */
    public String getPemString(final PrivateKey privateKey) throws IOException {
        try (final var writer = new StringWriter(); final var pemWriter = new PemWriter(writer)) {
            var pemObject = new PemObject("PRIVATE KEY", privateKey.getEncoded());
            pemWriter.writeObject(pemObject);
            pemWriter.flush();

            return writer.toString();
        }
    }

    /**
     * Converts a pem string to a {@link PrivateKey}
     *
     * @param privateKeyPemString private key
     * @return the provided private key as {@link PrivateKey}
     * @throws IOException when parsing the string failed
     */
    public PrivateKey getPrivateKey(final String privateKeyPemString) throws IOException {
        // isBlank rejects null, empty and whitespace-only strings, and does so with
        // IllegalArgumentException rather than IOException.
        if (isBlank(privateKeyPemString)) {
            throw new IllegalArgumentException("No private key string to parse available.");
        }
        // Leading whitespace also fails this check, since only the very first characters are
        // compared.
        if (!hasPemPrefix(privateKeyPemString)) {
            // abbreviate keeps at most 10 characters including its "..." marker, so
            // "abcdefghijklmnop" appears as "abcdefg...".
            throw new IllegalArgumentException("Private key does not start with expected characters but with '%s'".formatted(
                abbreviate(privateKeyPemString, 10)
            ));
        }
        // Parsing starts with header renaming switched on, and readFromPEM falls back on its own
        // if that fails.
        return retrievePrivateKeyFromPEMParser(readFromPEM(privateKeyPemString, true));
    }



    /**
     * Converts a given private key provided by a byte[] object to a pem string. Purely in-memory.
     *
     * @param privateKeyAsByteArray the private key as byte array
     * @return the provided private key byte array as pem string
     * @throws IOException when writing the pem string failed
     */
    public String getPrivateKeyPemString(final byte[] privateKeyAsByteArray) throws IOException {
        try (final var writer = new StringWriter(); final var pemWriter = new PemWriter(writer)) {
            // The bytes go in as given, unchecked, under the PRIVATE KEY label, so the output is
            // only as valid as the input.
            var pemObject = new PemObject("PRIVATE KEY", privateKeyAsByteArray);
            pemWriter.writeObject(pemObject);
            pemWriter.flush();

            return writer.toString();
        }
    }

    /**
     * Converts a given public key provided by a byte[] object to a {@link java.security.PublicKey} object to be used by
     * other crypto methods such as signatures and encryption.
     *
     * @param publicKeyAsByteArray the public key as byte array
     * @param algorithm            the used algorithm
     * @return the provided public key byte array converted into the given asymmetric algorithm
     * @throws NoSuchAlgorithmException when the algorithm was not found
     */
    public PublicKey getPublicKeyFromPublicKeyAsByteArray(final byte[] publicKeyAsByteArray, final SupportedAsymmetricAlgorithm algorithm)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The bytes are read as an X.509 encoded key spec; any other encoding makes generatePublic
        // throw InvalidKeySpecException.
        var keySpec = new X509EncodedKeySpec(publicKeyAsByteArray);

        // extract public key
        var keyFactory = KeyFactory.getInstance(algorithm.toString());

        return keyFactory.generatePublic(keySpec);
    }

    /**
     * For a given PEM string, extracts the public key and transforms it into a {@link java.security.PublicKey} object
     * to be used by other crypto methods such as signatures and encryption.
     *
     * @param pemFormattedPublicKey   the pem text to get the public key for
     * @param algorithm               the used algorithm
     * @return the extracted public key
     * @throws IOException              when reading the string failed
     * @throws NoSuchAlgorithmException when the algorithm was not found
     */
    public PublicKey getPublicKeyFromPEMFormattedPublicKey(final String pemFormattedPublicKey, final SupportedAsymmetricAlgorithm algorithm)
            throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {

        try (var stringReader = new StringReader(pemFormattedPublicKey)) {
            try (var pemReaderA = new PemReader(stringReader)) {
                // Only the first PEM block is read and its label is not checked, so a block under
                // any label is treated as public key bytes.
                var pemObjectA = pemReaderA.readPemObject();
                if (pemObjectA == null) {
                    throw new IOException("No PEM object found in public key string.");
                }

                return getPublicKeyFromPublicKeyAsByteArray(pemObjectA.getContent(), algorithm);
            }
        }
    }

    /**
     * Only three leading dashes are required; the block label itself is checked later by the
     * parser.
     */
    protected boolean hasPemPrefix(String privateKeyPemString) {
        return privateKeyPemString.startsWith("---");
    }

    /**
     * Checks if the {@link IOException} caused is a corrupted stream error.
     *
     * <p>This method traverses the cause chain of the provided {@code ioException} to determine if any of
     * the throwables in the chain contain the message "corrupted stream detected" or "malformed integer".
     * If found, it returns {@code true}, indicating that the exception chain includes an indication of a
     * corrupted stream.
     *
     * @param ioException The {@link IOException} to be inspected.
     * @return {@code true} if a corrupted stream exception is detected; {@code false} otherwise.
     */
    protected boolean isCorruptedStreamDetected(IOException ioException) {
        // getThrowableList starts with the exception itself and follows its causes, so a match
        // anywhere in the chain counts, but only when the top exception is a PEMException.
        return ioException instanceof PEMException && getThrowableList(ioException)
                .stream()
                .map(Throwable::getMessage)
                .filter(Objects::nonNull)
                .anyMatch(message -> message.contains("corrupted stream detected") ||
                                          message.contains("malformed integer"));
    }


    private Object readFromPEM(String pemKeyString, boolean replacePKCS1Header) throws IOException {
        // Renaming turns an RSA PRIVATE KEY header into a PRIVATE KEY header, so the parser reads
        // the body as PKCS#8; a PKCS#1 body then fails, and the catch below handles that. Strings
        // without that text pass through unchanged.
        var pemStr = replacePKCS1Header ? pemKeyString.replace("RSA PRIVATE KEY", "PRIVATE KEY") : pemKeyString;
        try (var pemParser = new PEMParser(new StringReader(pemStr))) {
            return pemParser.readObject();
        } catch(PEMException e) {
            // The retry passes false, so this branch fires at most once and the recursion cannot
            // loop; with the original header the parser reads the body in its own format.
            if(replacePKCS1Header && e.getMessage().contains("unknown object in getInstance: org.bouncycastle.asn1.ASN1Integer")) {
                // The replaced RSA PKCS#1 header was rejected; retry with the original header.
                return readFromPEM(pemKeyString, false);
            }

            if(isCorruptedStreamDetected(e)) {
                // Receives the original string, not the renamed one.
                return unsafeReadFromPEM(pemKeyString);
            }
            // Any other PEMException reaches the caller unchanged; IOExceptions that are not
            // PEMExceptions are not caught here at all.
            throw e;
        }
    }

    @SuppressFBWarnings(
            value = "ITC_INHERITANCE_TYPE_CHECKING",
            justification = "The only really nice way of fixing this is using pattern matching switch, " +
                                     "but that requires java 21 and we are on 17. " +
                                     "After java update we can refactor this."
    )
    private PrivateKey retrievePrivateKeyFromPEMParser(Object parsedPrivateKey)
            throws PEMException {
        PrivateKeyInfo keyInfo = null;
        // PEMParser.readObject yields null when the text holds no PEM object, and that case ends
        // here as IllegalArgumentException.
        if(parsedPrivateKey == null) {
            throw new IllegalArgumentException("Given parsedPrivateKey must not be null");
        }
        // A PKCS#8 parse gives a PrivateKeyInfo directly, while a PKCS#1 RSA parse gives a
        // PEMKeyPair whose private part is taken.
        if (parsedPrivateKey instanceof PrivateKeyInfo) {
            keyInfo = (PrivateKeyInfo)parsedPrivateKey;
        } else if (parsedPrivateKey instanceof PEMKeyPair) {
            PEMKeyPair keyPair = (PEMKeyPair) parsedPrivateKey;
            keyInfo = keyPair.getPrivateKeyInfo();
        }
        log.debug("Retrieved key was a '{}'", getSimpleName(keyInfo));
        // The converter builds the JCA PrivateKey from the PrivateKeyInfo, taking the key type
        // from the algorithm recorded inside it.
        return keyConverter.getPrivateKey(keyInfo);
    }


    private Object unsafeReadFromPEM(String pemKeyString) throws IOException {
        // The instance lock lets only one thread at a time run this relaxed parse on this object.
        synchronized ($lock) {
            log.warn("Encountered issue on deserializing a PEM string, trying again while allowing unsafe integers on parsing...");
            // The thread override applies the relaxed integer rule only to the current thread, and
            // finally removes it even if parsing throws, so later parses on this thread use the
            // default rule again.
            Properties.setThreadOverride("org.bouncycastle.asn1.allow_unsafe_integer", true);
            try (var pemParser = new PEMParser(new StringReader(pemKeyString))) {
                return pemParser.readObject();
            } finally {
                Properties.removeThreadOverride("org.bouncycastle.asn1.allow_unsafe_integer");
            }
        }
    }
}
