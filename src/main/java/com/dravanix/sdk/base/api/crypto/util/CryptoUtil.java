/*
 * Entry point for asymmetric key conversions. It makes sure the BouncyCastle provider is
 * registered when the class loads, hands out one lazily created shared instance, and forwards
 * every key method to a CryptoUtilAsymmetric delegate that it creates on first use. No method here
 * transforms data itself; results and exceptions come straight from the delegate.
 */
package com.dravanix.sdk.base.api.crypto.util;

import com.dravanix.sdk.base.api.crypto.util.SupportedAlgorithms.SupportedAsymmetricAlgorithm;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Provides cryptographic operations for asymmetric keys.
 */
@Slf4j
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class CryptoUtil {


    /**
     * An empty Object array used only as the monitor for getInstance.
     */
    private static final Object $LOCK = new Object[0];
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static CryptoUtil instance;
    /**
     * Per-instance delegate, null until the first key method is called.
     */
    private CryptoUtilAsymmetric cryptoUtilAsymmetricInstance;

    static {
        final var bc = new BouncyCastleProvider();

        // Add provider only if it's not in the JVM
        if (Security.getProvider(bc.getName()) == null) {
            // The check goes by provider name, so a BouncyCastle provider registered earlier is
            // kept and this new object is dropped; addProvider places a new provider after all
            // providers already present.
            Security.addProvider(bc);
            log.info("Added security provider '{}'", bc.getName());
            log.debug("Provider Info: {}", bc.getInfo());
        }
    }

    public static CryptoUtil getInstance() {
        // Every call takes the lock, not only the first, so no caller sees the null check and the
        // assignment half done.
        synchronized ($LOCK) {
            if (instance == null) instance = new CryptoUtil();
            return instance;
        }
    }

    /**
     * Returns a new SecureRandom on each call; nothing is shared or cached.
     */
    public static SecureRandom createSecureRandom() {
        return new SecureRandom();
    }

    /**
     * Built with the CryptoUtilAsymmetric constructor rather than its getInstance, so this
     * delegate is separate from that class's singleton. The constructor's own provider check then
     * has nothing to add unless the provider was removed in the meantime.
     */
    protected CryptoUtilAsymmetric getCryptoUtilAsymmetric() {
        if(cryptoUtilAsymmetricInstance == null) {
            cryptoUtilAsymmetricInstance = new CryptoUtilAsymmetric();
        }
        return cryptoUtilAsymmetricInstance;
    }

    /**
     * See {@link CryptoUtilAsymmetric#getPemString(PublicKey)}.
     * @param publicKey the public key
     * @return the converted public key
     * @throws IOException if writing to the pem string was not possible; unlikely on in-memory methods
     */
    public String getPemString(final PublicKey publicKey) throws IOException {
        // The overload is chosen by static type: a PublicKey is written under a public key label,
        // and the PrivateKey overload below writes under a private key label.
        return getCryptoUtilAsymmetric().getPemString(publicKey);
    }

    /**
     * See {@link CryptoUtilAsymmetric#getPemString(PrivateKey)}.
     * @param privateKey the private key
     * @return the converted private key
     * @throws IOException if writing to the pem string was not possible; unlikely on in-memory methods
     */
    public String getPemString(final PrivateKey privateKey) throws IOException {
        return getCryptoUtilAsymmetric().getPemString(privateKey);
    }

    /**
     * See {@link CryptoUtilAsymmetric#getPrivateKey(String)}.
     * @param privateKeyPemString the private key to parse
     * @return the parsed private key
     * @throws IOException when reading the string failed
     */
    public PrivateKey getPrivateKey(final String privateKeyPemString) throws IOException {
        return getCryptoUtilAsymmetric().getPrivateKey(privateKeyPemString);
    }

    /**
     * See {@link CryptoUtilAsymmetric#getPrivateKeyPemString(byte[])}.
     * @param privateKeyAsByteArray the private key as byte array
     * @return the provided private key byte array as PEM string
     * @throws IOException when writing the pem string failed
     */
    public String getPrivateKeyPemString(final byte[] privateKeyAsByteArray) throws IOException {
        // The bytes are not checked as a key here; the delegate wraps them as given.
        return getCryptoUtilAsymmetric().getPrivateKeyPemString(privateKeyAsByteArray);
    }


    /**
     * See {@link CryptoUtilAsymmetric#getPublicKeyFromPEMFormattedPublicKey(String, SupportedAsymmetricAlgorithm)}.
     * @param pemFormattedPublicKey the pem text to get the public key for
     * @param algorithm the used asymmetric algorithm
     * @return the extracted public key
     * @throws IOException when reading the string failed
     * @throws NoSuchAlgorithmException when the algorithm was not found
     * @throws InvalidKeySpecException when the given key was invalid
     */
    public PublicKey getPublicKeyFromPEMFormattedPublicKey(final String pemFormattedPublicKey, final SupportedAsymmetricAlgorithm algorithm) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        return getCryptoUtilAsymmetric().getPublicKeyFromPEMFormattedPublicKey(pemFormattedPublicKey, algorithm);
    }

    /**
     * See {@link CryptoUtilAsymmetric#getPublicKeyFromPublicKeyAsByteArray(byte[], SupportedAsymmetricAlgorithm)}.
     * @param publicKeyAsByteArray the public key as byte array
     * @param algorithm the used asymmetric algorithm
     * @return the provided public key byte array converted into the given asymmetric algorithm
     * @throws NoSuchAlgorithmException  when the algorithm was not found
     * @throws InvalidKeySpecException when the given key was invalid
     */
    public PublicKey getPublicKeyFromPublicKeyAsByteArray(final byte[] publicKeyAsByteArray, final SupportedAlgorithms.SupportedAsymmetricAlgorithm algorithm) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // algorithm selects the KeyFactory, and a mismatch between it and the key bytes surfaces
        // as InvalidKeySpecException from the delegate.
        return getCryptoUtilAsymmetric().getPublicKeyFromPublicKeyAsByteArray(publicKeyAsByteArray, algorithm);
    }

}
