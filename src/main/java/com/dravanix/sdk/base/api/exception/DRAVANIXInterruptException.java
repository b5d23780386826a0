/*
 * Checked exception for a cancelled call or an upload still waiting in the queue, identified by
 * ExceptionType; it keeps no cause.
 */
package com.dravanix.sdk.base.api.exception;

import lombok.Getter;

@Getter
public class DRAVANIXInterruptException extends DRAVANIXException {

    public enum ExceptionType { CANCEL_CALL, UPLOAD_WAITING_IN_QUEUE }

    private final ExceptionType exceptionType;

    public DRAVANIXInterruptException(final ExceptionType exceptionType, final String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    /**
     * Shows the category after the default class-and-message text.
     */
    @Override
    public String toString() {
        return super.toString() + ": Type " + exceptionType;
    }
}
