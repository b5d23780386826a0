/*
 * Abstract checked base of the SDK exceptions, letting callers catch one type; its protected
 * constructors mean only subclasses create it.
 */
package com.dravanix.sdk.base.api.exception;

public abstract class DRAVANIXException extends Exception {

    protected DRAVANIXException(final String message) {
        super(message);
    }

    protected DRAVANIXException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
