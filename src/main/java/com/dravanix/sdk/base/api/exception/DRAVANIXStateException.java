/*
 * Checked exception for an inactive SecuPass, failed data reads or writes, missing user data or a
 * missing content length, tagged with an ExceptionType and an optional cause.
 */
package com.dravanix.sdk.base.api.exception;

import lombok.Getter;

@Getter
public class DRAVANIXStateException extends DRAVANIXException {

    public enum ExceptionType { SECUPASS_NOT_ACTIVATED, READ_DATA, WRITE_DATA, NO_USER_DATA, NO_CONTENT_LENGTH }

    private final ExceptionType exceptionType;

    public DRAVANIXStateException(final ExceptionType exceptionType, final String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    public DRAVANIXStateException(final ExceptionType exceptionType, final String message, final Throwable cause) {
        super(message, cause);
        this.exceptionType = exceptionType;
    }

    /**
     * Appends the category, for example ': Type NO_USER_DATA', so logs can tell apart states that
     * share a message.
     */
    @Override
    public String toString() {
        return super.toString() + ": Type " + exceptionType;
    }
}
