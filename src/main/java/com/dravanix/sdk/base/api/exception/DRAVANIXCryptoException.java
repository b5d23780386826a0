/*
 * Checked exception for failures in key generation, encryption, decryption, PEM parsing and
 * algorithm detection, each tagged with an ExceptionType naming the failed step; an optional cause
 * carries the underlying error.
 */
package com.dravanix.sdk.base.api.exception;

import lombok.Getter;

@Getter
public class DRAVANIXCryptoException extends DRAVANIXException {

    public enum ExceptionType { GENERATE_SECUPASS, ENCRYPT_ACCESS_KEY, DECRYPT_ACCESS_KEY, DECRYPT_WITH_ACCESS_KEY, GENERATE_ACCESS_KEY, ENCRYPT_FILE_ENCRYPTION_KEY, DECRYPT_FILE_ENCRYPTION_KEY, DECRYPT_WITH_FILE_ENCRYPTION_KEY, GENERATE_FILE_ENCRYPTION_KEY, DECRYPT_PRIVATE_KEY, PEM_PARSING, DETERMINE_CRYPTO_ALGORITHM }

    private final ExceptionType exceptionType;

    public DRAVANIXCryptoException(final ExceptionType exceptionType, final String message, final Throwable cause) {
        super(message, cause);
        this.exceptionType = exceptionType;
    }

    public DRAVANIXCryptoException(final ExceptionType exceptionType, final String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    /**
     * Adds the step category to Throwable's default text, so logs show which step failed even when
     * the message is generic.
     */
    @Override
    public String toString() {
        return super.toString() + ": Type " + exceptionType;
    }
}
