/*
 * A delivery exception that also carries an ExceptionType, so callers can branch on the kind of
 * broken constraint instead of parsing the message. sendDelivery in the facade raises two of its
 * types before any upload.
 */
package com.dravanix.sdk.delivery.api.exception;

import com.dravanix.sdk.base.api.exception.DRAVANIXException;

import lombok.AccessLevel;
import lombok.Getter;

/**
 * Exceptions related to delivery constraints
 */
@Getter(AccessLevel.PUBLIC)
public class DRAVANIXDeliveryConstraintException extends DRAVANIXException {

    private final ExceptionType exceptionType;

    /**
     * Creates an exception with an exception type and a message
     *
     * @param exceptionType
     *         of the exception thrown
     * @param message
     *         giving technical details about the exception thrown
     */
    public DRAVANIXDeliveryConstraintException(final ExceptionType exceptionType, final String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    /**
     * Creates an exception with an exception type and a message
     *
     * @param exceptionType
     *         of the exception thrown
     * @param message
     *         giving technical details about the exception thrown
     * @param cause
     *         causing the constraint not to be met
     */
    public DRAVANIXDeliveryConstraintException(final ExceptionType exceptionType, final String message, final Throwable cause) {
        super(message, cause);
        this.exceptionType = exceptionType;
    }

    @Override
    public String toString() {
        // The type is appended to the standard description, so it shows up in logs as, for
        // example, "...: Type SECURITY_LEVEL_NOT_SET".
        return super.toString() + ": Type " + this.exceptionType;
    }

    /**
     * SECURITY_LEVEL_NOT_SET and PASSWORD_WITH_INVALID_SECURITY_LEVEL are the two types that
     * DeliverySdkFacade.sendDelivery throws when its checks fail.
     */
    public enum ExceptionType {
        RECIPIENT_NOT_ALLOWED,         // a sender tries to send a delivery to a recipient where his email adress is not on the allowed list
        MALFORMATTED_ADDRESS,          // a sender tries to send a delivery to a malformated email
        SECURITY_LEVEL_NOT_SET,
        PASSWORD_WITH_INVALID_SECURITY_LEVEL
    }
}
