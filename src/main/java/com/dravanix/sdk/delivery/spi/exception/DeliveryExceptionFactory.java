/*
 * Registers, once when DeliveryExceptionFactory is initialized, a strategy with
 * ExceptionStrategyFacade that turns a server error named RecipientNotAllowedException into an
 * DRAVANIXDeliveryConstraintException of type RECIPIENT_NOT_ALLOWED. Since no instance can be
 * created, registration happens only when something else triggers class initialization.
 */
package com.dravanix.sdk.delivery.spi.exception;

import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.strategy.ExceptionStrategyFacade;
import com.dravanix.sdk.base.api.exception.strategy.DRAVANIXErrorExceptionStrategy;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.delivery.api.exception.DRAVANIXDeliveryConstraintException;

/**
 * Factory for delivery exceptions.
 * 
 */
public class DeliveryExceptionFactory {

    static {
        ExceptionStrategyFacade.registerDRAVANIXErrorExceptionStrategy(new DRAVANIXErrorExceptionStrategy() {
            @Override
            public boolean doesMatchForError(final DRAVANIXError error) {
                // The literal comes first and the match ignores case, so a null error name simply
                // does not match instead of throwing.
                return "com.dravanix.exception.RecipientNotAllowedException".equalsIgnoreCase(error.getError());
            }

            @Override
            public DRAVANIXException findException(final DRAVANIXError error) {
                // Message example: metadata m and server message x give m; Server message: "x". A
                // null part shows up as the text null.
                return new DRAVANIXDeliveryConstraintException(
                                DRAVANIXDeliveryConstraintException.ExceptionType.RECIPIENT_NOT_ALLOWED,
                                error.getMetadata() + "; Server message: \"" + error.getMessage() + "\"");
            }
        });
    }

    private DeliveryExceptionFactory() {}
}
