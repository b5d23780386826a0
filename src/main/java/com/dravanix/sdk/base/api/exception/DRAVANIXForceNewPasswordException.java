/*
 * Untyped checked exception, distinguished only by its class, that carries just a message and an
 * optional cause.
 */
package com.dravanix.sdk.base.api.exception;

public class DRAVANIXForceNewPasswordException extends DRAVANIXException {

    public DRAVANIXForceNewPasswordException(final String message) {
        super(message);
    }

    public DRAVANIXForceNewPasswordException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
