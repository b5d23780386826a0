/*
 * Lists the symmetric algorithms, asymmetric algorithms, asymmetric cipher transformations and
 * password key-derivation functions the crypto utilities accept, each enum constant holding its
 * exact provider string. Incoming names are matched loosely. The caller's string has its
 * separators turned into the enum's own separator and is then compared case-insensitively with
 * each constant's string, so differently punctuated spellings resolve to the same constant.
 */
package com.dravanix.sdk.base.api.crypto.util;

import com.dravanix.sdk.graphql.generated.FileEncryptionAlgorithmNameGQL;
import com.dravanix.sdk.graphql.generated.SymmetricKeyDerivationFunctionHashGQL;
import com.dravanix.sdk.graphql.generated.SymmetricKeyDerivationFunctionNameGQL;

import java.util.Arrays;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

public class SupportedAlgorithms {

    /**
     * Replaces every character that is not a letter, digit or underscore, then every underscore,
     * with the replacement, so any separator style collapses into one. With "-", both "aes_gcm"
     * and "AES GCM" become strings equal to AES-GCM ignoring case. Only the input is normalized,
     * so each constant's string must already use its enum's separator. A null input throws
     * NullPointerException.
     */
    private static String prepareStringForComparison(final String asString, final String replaceRegEx) {
        return asString
                .replaceAll("[^\\d\\w]", replaceRegEx)
                .replace("_", replaceRegEx);
    }

    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @Getter
    public enum SupportedSymmetricAlgorithm {
        /**
         * AES has no API constant, so getAsApiConstant returns null for it.
         */
        AES("AES", null),
        AES_GCM("AES-GCM", FileEncryptionAlgorithmNameGQL.AES_GCM),
        ;

        private final String asString;
        private final FileEncryptionAlgorithmNameGQL asApiConstant;

        public static boolean isSupported(final String algorithm) {
            return get(algorithm) != null;
        }

        /**
         * Returns the first constant whose string equals the normalized name ignoring case, or
         * null when none does; isSupported is only this null check.
         */
        public static SupportedSymmetricAlgorithm get(final String algorithm) {
            return Arrays.stream(values()).filter(
                    supportedAlgorithm -> supportedAlgorithm.asString.equalsIgnoreCase(prepareStringForComparison(algorithm, "-"))
            ).findFirst().orElse(null);

        }
    }

    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @Getter
    public enum SupportedAsymmetricAlgorithm {

        RSA("RSA"),
        RSA_OAEP("RSA-OAEP");

        private final String asString;

        public static boolean isSupported(final String algorithm) {
            return get(algorithm) != null;
        }

        public static SupportedAsymmetricAlgorithm get(final String algorithm) {
            // Same matching with "-", so "rsa_oaep" resolves to RSA_OAEP.
            return Arrays.stream(values()).filter(
                    supportedAlgorithm -> supportedAlgorithm.asString.equalsIgnoreCase(prepareStringForComparison(algorithm, "-"))
            ).findFirst().orElse(null);
        }
    }

    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @Getter
    public enum SupportedAsymmetricCipher {

        RSA_NONE_PKCS1PADDING("RSA/None/PKCS1Padding"),
        RSA_NONE_OAEP_SHA512_MGF1PADDING("RSA/NONE/OAEPWithSHA512AndMGF1Padding"),
        ;

        private final String asString;

        public static boolean isSupported(final String algorithm) {
            return get(algorithm) != null;
        }

        public static SupportedAsymmetricCipher get(final String algorithm) {
            // Uses "/" as the separator: "rsa_none_pkcs1padding" becomes "rsa/none/pkcs1padding"
            // and matches RSA_NONE_PKCS1PADDING.
            return Arrays.stream(values()).filter(
                    supportedAlgorithm -> supportedAlgorithm.asString.equalsIgnoreCase(prepareStringForComparison(algorithm, "/"))
            ).findFirst().orElse(null);
        }
    }

    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @Getter
    public enum SupportedPasswordGenerationAlgorithm {

        PBKDF2_WITH_HMAC_SHA1("PBKDF2WithHmacSHA1"),
        PBKDF2_WITH_HMAC_SHA512("PBKDF2WithHmacSHA512"),
        ;

        private final String asString;

        public static boolean isSupported(final String algorithm) {
            return get(algorithm) != null;
        }

        /**
         * Only PBKDF2 with SHA-512 is mapped, so PBKDF2_WITH_HMAC_SHA1 is reachable only through
         * get. Neither switch has a default, so a new constant in either generated GraphQL enum
         * fails compilation here until a case is added.
         */
        public static SupportedPasswordGenerationAlgorithm fromNameAndHash(
                final SymmetricKeyDerivationFunctionNameGQL name,
                final SymmetricKeyDerivationFunctionHashGQL hash
        ) {
            return switch (name) {
                case PBKDF2 -> switch (hash) {
                    case SHA_512 -> PBKDF2_WITH_HMAC_SHA512;
                };
            };
        }

        public static SupportedPasswordGenerationAlgorithm get(final String algorithm) {
            // Separators are removed entirely: "PBKDF2_WITH_HMAC_SHA512" becomes
            // "PBKDF2WITHHMACSHA512", which equals PBKDF2WithHmacSHA512 ignoring case.
            return Arrays.stream(values()).filter(
                    supportedAlgorithm -> supportedAlgorithm.asString.equalsIgnoreCase(prepareStringForComparison(algorithm, ""))
            ).findFirst().orElse(null);
        }
    }

}
