/*
 * Encrypts and decrypts passwords with AES under a fixed built-in key, and marks encrypted values
 * with a prefix so that plaintext and ciphertext can be told apart. The conditional helpers check
 * for the prefix and call encryptPassword or decryptPassword only when needed. Encrypting a value
 * that already has the prefix, or decrypting a value that lacks it, therefore returns the value
 * unchanged. Both directions get the CryptoUtilV2 instance and rebuild the key on every call.
 */
package com.dravanix.sdk.base.api.util;

import com.dravanix.sdk.base.api.crypto.util.CryptoUtilV2;
import com.dravanix.sdk.base.api.crypto.util.SupportedAlgorithms;

import javax.crypto.SecretKey;

import lombok.NonNull;
import lombok.SneakyThrows;
import lombok.experimental.UtilityClass;

import org.bouncycastle.util.encoders.Base64;

/**
 * Utility class for handling security sensitive data as passwords, keys, ...
 * Uses the CryptoUtil for AES encryption with a symmetric key
 */
@UtilityClass
public final class PasswordUtil {

    /**
     * Prefix that is used to mark encrypted passwords.
     */
    public static final String PASSWORD_PREFIX = "{sdk-password_v1}";

    private static final SupportedAlgorithms.SupportedSymmetricAlgorithm PASSWORD_ALGORITHM = SupportedAlgorithms.SupportedSymmetricAlgorithm.AES;
    private static final String PASSWORD_SYMMETRIC_KEY = "H1mb6ICwQWBBE2NZHZJoBpu2Y37/ACIQLVpMS+iW69g=";
    /**
     * The same block size is passed to both encryption and decryption; they must match or stored
     * ciphertext cannot be decrypted.
     */
    private static final int PASSWORD_BLOCK_SIZE = 16;

    public static String encryptPasswordIfPlaintext(String password) {
        // Null passes through as null, and a value that already starts with the prefix is returned
        // as is, so calling this twice never encrypts twice.
        return password != null && !password.startsWith(PASSWORD_PREFIX) ? encryptPassword(password) : password;
    }

    public static String decryptPasswordIfCipher(String password) {
        // Mirrors the check above: null and values without the prefix come back unchanged, so
        // plain passwords still pass through.
        return password != null && password.startsWith(PASSWORD_PREFIX) ? decryptPassword(password) : password;
    }

    /**
     * Encrypts the given plain text using {@link PasswordUtil#PASSWORD_ALGORITHM} - a {@link SupportedAlgorithms.SupportedSymmetricAlgorithm}.
     *
     * @param password is the clear text password
     * @return the encrypted password as Base 64, marked with {@link PasswordUtil#PASSWORD_PREFIX}
     */
    @SneakyThrows
    public static String encryptPassword(@NonNull String password) {
        final CryptoUtilV2 cryptoUtil = CryptoUtilV2.getInstance();
        // The key is rebuilt from the same constant here and in decryptPassword, which is what
        // lets the two methods reverse each other.
        final SecretKey symmetricKey = cryptoUtil.createAESKeyFromBase64String(PASSWORD_SYMMETRIC_KEY);
        // store as prefix_base64(password)
        return PASSWORD_PREFIX + cryptoUtil.encryptStringSymmetrical(symmetricKey, password, PASSWORD_BLOCK_SIZE);
    }

    /**
     * Decrypts the given encrypted password using {@link PasswordUtil#PASSWORD_ALGORITHM}
     *
     * @param encryptedPasswordAsBase64 the encrypted password as Base 64, with or without the prefix
     * @return the clear text password
     */
    @SneakyThrows
    public static String decryptPassword(@NonNull String encryptedPasswordAsBase64) {
        final CryptoUtilV2 cryptoUtil = CryptoUtilV2.getInstance();
        final SecretKey symmetricKey = cryptoUtil.createAESKeyFromBase64String(PASSWORD_SYMMETRIC_KEY);
        // remove prefix and base64decode
        final byte[] encryptedPassword = Base64.decode(
                encryptedPasswordAsBase64.startsWith(PASSWORD_PREFIX) ?
                        encryptedPasswordAsBase64.substring(PASSWORD_PREFIX.length()) : encryptedPasswordAsBase64
        );

        // SneakyThrows rethrows checked exceptions from decoding or decryption unchecked. A value
        // that starts with the prefix but holds bad data therefore fails here rather than being
        // returned as it is.
        return cryptoUtil.decryptStringSymmetrical(symmetricKey,
                encryptedPassword,
                PASSWORD_BLOCK_SIZE);
    }
}
