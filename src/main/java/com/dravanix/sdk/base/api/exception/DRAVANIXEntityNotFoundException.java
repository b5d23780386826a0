/*
 * Checked exception for a missing entity, tagged with the entity kind (USER is the only one) and
 * an optional cause.
 */
package com.dravanix.sdk.base.api.exception;

import lombok.Getter;

@Getter
public class DRAVANIXEntityNotFoundException extends DRAVANIXException {

    public enum ExceptionType { USER }

    /**
     * Unlike the sibling exceptions there is no toString override, so the type is reachable only
     * through getExceptionType.
     */
    private final ExceptionType exceptionType;

    public DRAVANIXEntityNotFoundException(final ExceptionType exceptionType, final String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    public DRAVANIXEntityNotFoundException(final ExceptionType exceptionType, final String message, final Throwable cause) {
        super(message, cause);
        this.exceptionType = exceptionType;
    }
}
