/*
 * Checked exception for failed connections that carries an ExceptionType category alongside the
 * message and an optional cause, so handlers can react per category.
 */
package com.dravanix.sdk.base.api.exception;

import lombok.Getter;

@Getter
public class DRAVANIXConnectionException extends DRAVANIXException {

    /**
     * DRAVANIXStorageUploadException.classify treats the certificate, credential, proxy, access, path
     * and request types as REJECTED and every other value as TRANSIENT, so a value added here
     * becomes retryable there by default.
     */
    public enum ExceptionType { INVALID_CERTIFICATE, INVALID_CREDENTIALS, SERVER_NOT_FOUND, INVALID_PATH, INVALID_REQUEST, NO_RETURN_BODY, INVALID_RETURN_BODY, CONNECTION_TIMEOUT, ACCESS_DENIED, PROXY_AUTHENTICATION, UNKNOWN, CAPTCHA_REQUIRED }

    private final ExceptionType exceptionType;

    public DRAVANIXConnectionException(final ExceptionType exceptionType, final String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    public DRAVANIXConnectionException(final ExceptionType exceptionType, final String message, final Throwable cause) {
        super(message, cause);
        this.exceptionType = exceptionType;
    }

    @Override
    public String toString() {
        return super.toString() + ": Type " + exceptionType;
    }
}
