/*
 * Checked exception for invalid caller input, tagged with an ExceptionType naming the kind of
 * rejected argument; it has no constructor taking a cause, so it cannot wrap another error.
 */
package com.dravanix.sdk.base.api.exception;

import lombok.Getter;

@Getter
public class DRAVANIXIllegalArgumentException extends DRAVANIXException {

    public enum ExceptionType {
        SECUPASS_VERSION,
        UPLOAD_FILE_TYPE,
        MISSING_UUID,
        MISSING_IDENTIFIER,
        FILE_SIZE
        }

    private final ExceptionType exceptionType;

    public DRAVANIXIllegalArgumentException(final ExceptionType exceptionType, final String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    /**
     * Appends the category, for example ': Type FILE_SIZE', to Throwable's default text.
     */
    @Override
    public String toString() {
        return super.toString() + ": Type " + exceptionType;
    }
}
