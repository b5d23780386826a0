/*
 * Carries a list of GraphQL error strings under the fixed message "Errors with Deliveries". The
 * facade declares it on getDownloadAmounts.
 */
package com.dravanix.sdk.delivery.api.exception;

import com.dravanix.sdk.base.api.exception.GenericGraphQLException;

import java.util.List;

public class DRAVANIXDeliveryException extends GenericGraphQLException {
    public DRAVANIXDeliveryException(final List<String> errors) {
        super("Errors with Deliveries", errors);
    }

    public DRAVANIXDeliveryException(final List<String> errors, final Throwable cause) {
        super("Errors with Deliveries", errors, cause);
    }
}
