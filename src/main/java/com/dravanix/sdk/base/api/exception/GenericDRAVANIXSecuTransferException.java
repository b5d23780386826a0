/*
 * Untyped subclass of GenericDRAVANIXException that passes the message and an optional cause straight
 * through, distinguished from its siblings only by its class.
 */
package com.dravanix.sdk.base.api.exception;

public class GenericDRAVANIXSecuTransferException extends GenericDRAVANIXException {

    public GenericDRAVANIXSecuTransferException(final String message) {
        super(message);
    }

    public GenericDRAVANIXSecuTransferException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
