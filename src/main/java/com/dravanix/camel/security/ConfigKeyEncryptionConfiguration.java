/*
 * Holds the fixed password-based encryption settings shared by the runtime decryptor bean and the
 * command-line encryptor. It also builds a standalone encryptor from those settings. Both sides
 * must read these same values, because text encrypted under one set of settings cannot be
 * decrypted under another.
 */
package com.dravanix.camel.security;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import lombok.NoArgsConstructor;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;

@NoArgsConstructor(access = lombok.AccessLevel.PRIVATE)
public class ConfigKeyEncryptionConfiguration {

    /**
     * Do not change the algorithm, vendor, iterations or pool size after encrypting parts of the configuration, it will brake the decryption!
     */
    protected static final String ALGORITHM = "PBEWithSHA256And192BitAES-CBC-BC";
    /**
     * Number of hashing rounds used to derive the key from the password. It also sets the cost of
     * every encrypt and decrypt call.
     */
    protected static final int PASSWORD_HASH_ITERATIONS = 100000;
    /**
     * Used only by the pooled runtime decryptor; the encryptor built by getPasswordEncryptor has
     * no pool.
     */
    protected static final int POOL_SIZE = 4;

    /**
     * Do not change this value, it is used to decrypt the Jasypt encrypted values!
     */
    private static final String CONFIGURATION_PASSWORD_IN_BASE_64 =
            "USUkIzpHSmfCsnjCpMK+4oKsaOKAmOKCrGfDvGgnw77CpDXCs+KAmeKAmMO8w7rCocKzwqTDvMK+4oKsw77Cs8K9Z8O+wqTCvuKCrMK94oCY4oKswrzDumdow6XigJnigJjCs8K9wr7DvmfCvcKzwrJnwqTDvuKCrMO+wr7CssKzwqTDvmYnwqTigqzigqzCvcK+aMK8wr3CpMK+4oCYwrPigJlnwr7CvcK+ZsKkwr7DvMK8wrLDpMKzwrsn4oCYw7DigJjDvuKAmMO8wq7CveKAmMOfw6nigqzCvOKAmMKkwrPDvmfCq+KAmMK+wrzCpOKCrMOwJ8OfwrPCssKh4oKsw7zCocKkwrPigJjCveKCrMK8w77CpMKzwrLCs8K2w7A5NHdwNTguaDJ44oKswr1n4oKswrLCpOKCrOKAmMKlwr3CqWjDvmfDocK/w7PCtsOlwrNnwqnDpiZKSFUoUClXw5zDpCpUWTJQScO6w7zDs8Ok";

    /**
     * The decoded bytes are read as UTF-8, and a different charset would produce a different
     * password string.
     */
    private static final Charset CONFIGURATION_PASSWORD_IN_BASE_64_CHARSET = StandardCharsets.UTF_8;

    protected static String getConfigurationPassword() {
        var passwordDecoder = Base64.getDecoder();
        // The password is decoded again on every call rather than cached.
        return new String(passwordDecoder.decode(CONFIGURATION_PASSWORD_IN_BASE_64), CONFIGURATION_PASSWORD_IN_BASE_64_CHARSET);
    }

    public static StandardPBEStringEncryptor getPasswordEncryptor() {

        // Unlike the runtime bean, this encryptor is not wrapped, so any failure reaches the
        // caller as an exception.
        var encryptor = new StandardPBEStringEncryptor();
        encryptor.setAlgorithm(ALGORITHM);
        encryptor.setPassword(getConfigurationPassword());
        encryptor.setProvider(new BouncyCastleProvider());
        encryptor.setKeyObtentionIterations(PASSWORD_HASH_ITERATIONS);

        return encryptor;

    }

}
