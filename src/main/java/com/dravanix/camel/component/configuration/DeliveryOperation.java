/*
 * Maps the operation text of an endpoint URI to the operations the component supports. Both
 * lookups compare each constant's string against the raw input after ComponentUtil has formatted
 * it.
 */
package com.dravanix.camel.component.configuration;

import com.dravanix.camel.component.util.ComponentUtil;

import java.util.Arrays;

public enum DeliveryOperation {

    /**
     * The last two strings drop the underscore, so input must match "DOWNLOADAMOUNTS" or
     * "COMMITDOWNLOAD", not the constant names.
     */
    FETCH("FETCH"), SEND("SEND"), POLL("POLL"), DELETE("DELETE"), DOWNLOADS("DOWNLOADS"), DOWNLOAD_AMOUNTS("DOWNLOADAMOUNTS"), COMMIT_DOWNLOAD("COMMITDOWNLOAD");

    private final String operation;

    DeliveryOperation(final String operation) {
        this.operation = operation;
    }

    public static boolean operationExists(String operationRawString) {
        return Arrays.stream(DeliveryOperation.values())
                .anyMatch(op -> op.toString().equals(ComponentUtil.formatComponentOperationForComparison(operationRawString)));
    }

    /**
     * Returns null rather than throwing when nothing matches, so callers must check the result.
     */
    public static DeliveryOperation findByOperation(String operationRawString) {
        return Arrays.stream(DeliveryOperation.values())
                .filter(op -> op.operation.equals(ComponentUtil.formatComponentOperationForComparison(operationRawString))).findFirst().orElse(null);
    }

    @Override
    public String toString() {
        return operation;
    }
}
