/*
 * Untyped subtype of GenericDRAVANIXException that only passes message and cause through, so catching
 * GenericDRAVANIXException also catches it.
 */
package com.dravanix.sdk.base.api.exception;

public class DRAVANIXSecuTransferValidationException extends GenericDRAVANIXException {

    public DRAVANIXSecuTransferValidationException(final String message) {
        super(message);
    }

    public DRAVANIXSecuTransferValidationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
