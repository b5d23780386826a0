/*
 * Lists the operations a global server processes endpoint can run, each paired with the string it
 * is matched by. Both lookups pass the incoming name through
 * ComponentUtil.formatComponentOperationForComparison before comparing it to that string.
 */
package com.dravanix.camel.component.global.config;

import com.dravanix.camel.component.util.ComponentUtil;

import java.util.Arrays;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum GlobalServerProcessesOperation {
    /**
     * Adds forwarded inbox addresses for the SecuTransfer server
     */
    ADD_FORWARDED_INBOX_ADDRESSES("ADDFORWARDEDINBOXADDRESSES"),

    /**
     * Removes forwarded inbox addresses for the SecuTransfer server
     */
    REMOVE_FORWARDED_INBOX_ADDRESSES("REMOVEFORWARDEDINBOXADDRESSES"),

    /**
     * Gets forwarded inbox addresses for the SecuTransfer server
     */
    GET_FORWARDED_INBOX_ADDRESSES("GETFORWARDEDINBOXADDRESSES");

    private final String operation;

    /**
     * Compares against toString(), which returns the same stored string that findByOperation
     * checks, so the two methods agree on which names are valid.
     */
    public static boolean operationExists(String operationName) {
        return Arrays.stream(GlobalServerProcessesOperation.values())
                .anyMatch(operation -> operation.toString().equals(ComponentUtil.formatComponentOperationForComparison(operationName)));
    }

    /**
     * Returns null rather than throwing when no constant matches, so callers must check the
     * result.
     */
    public static GlobalServerProcessesOperation findByOperation(String operationName) {
        return Arrays.stream(GlobalServerProcessesOperation.values())
                .filter(operation -> operation.operation.equals(ComponentUtil.formatComponentOperationForComparison(operationName)))
                .findFirst()
                .orElse(null);
    }

    @Override
    public String toString() {
        return operation;
    }
}
