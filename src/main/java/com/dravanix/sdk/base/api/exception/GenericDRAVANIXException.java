/*
 * Concrete, untyped base for SDK exceptions that have no category enum; the two SecuTransfer
 * exceptions here extend it.
 */
package com.dravanix.sdk.base.api.exception;

public class GenericDRAVANIXException extends DRAVANIXException {

    public GenericDRAVANIXException(final String message)  {
        super(message);
    }

    public GenericDRAVANIXException(final String message, final Throwable cause)  {
        super(message, cause);
    }
}
