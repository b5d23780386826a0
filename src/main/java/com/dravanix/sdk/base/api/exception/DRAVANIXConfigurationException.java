/*
 * Checked exception for configuration problems, tagged with an ExceptionType so callers can branch
 * on the category without parsing the message.
 */
package com.dravanix.sdk.base.api.exception;

import lombok.Getter;

@Getter
public class DRAVANIXConfigurationException extends DRAVANIXException {

    public enum ExceptionType {NO_SECUPASS, USER_NOT_FOUND, NON_UNIQUE_ITERABLE_ID }

    private final ExceptionType exceptionType;

    public DRAVANIXConfigurationException(final ExceptionType exceptionType, final String message) {
        super(message);
        this.exceptionType = exceptionType;
    }
}
