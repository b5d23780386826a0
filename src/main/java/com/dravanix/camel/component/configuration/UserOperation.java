/*
 * Maps a configured operation name onto the one supported operation, RELEASE, by passing the name
 * through ComponentUtil's comparison formatting and matching it against each constant's string
 * value.
 */
package com.dravanix.camel.component.configuration;

import com.dravanix.camel.component.util.ComponentUtil;

import java.util.Arrays;

public enum UserOperation {
    RELEASE("RELEASE");

    private final String operation;

    UserOperation(final String operation) {
        this.operation = operation;
    }

    @Override
    public String toString() {
        return operation;
    }

    public static boolean operationExists(final String operationName) {
        return Arrays
                .stream(UserOperation.values())
                .anyMatch(operation -> operation.toString().equals(ComponentUtil.formatComponentOperationForComparison(operationName)));
    }

    /**
     * Returns null when no constant matches, so an unknown name produces no exception here;
     * operationExists answers the same question as a boolean.
     */
    public static UserOperation findByOperation(final String operationName) {
        return Arrays
                .stream(UserOperation.values())
                .filter(operation -> operation.operation.equals(ComponentUtil.formatComponentOperationForComparison(operationName)))
                .findFirst()
                .orElse(null);
    }
}
