/*
 * Lists the user-admin operations a route can request, each with the string that identifies it.
 * Both lookups compare the input, after ComponentUtil formats it, with these strings.
 */
package com.dravanix.camel.component.admin.user.configuration;

import com.dravanix.camel.component.util.ComponentUtil;

import java.util.Arrays;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum UserAdminOperation {
    CREATE("CREATE"),
    DELETE("DELETE"),
    GET("GET"),
    /**
     * Operation strings drop underscores, so GET_ALL matches "GETALL" while name() still returns
     * "GET_ALL".
     */
    GET_ALL("GETALL"),
    UPDATE("UPDATE"),
    PASSWORD("PASSWORD"),
    GROUPS("GROUPS"),
    FORCE_PASSWORD_CHANGE("FORCEPASSWORDCHANGE"),
    UNKNOWN_PASSWORD("UNKNOWNPASSWORD"),
    DELETE_SECUPASS("DELETESECUPASS");

    private final String operation;

    public static boolean operationExists(final String endpoint) {
        return Arrays.stream(UserAdminOperation.values())
                .anyMatch(manageEndpoint -> manageEndpoint.toString()
                        .equals(ComponentUtil.formatComponentOperationForComparison(endpoint)));
    }

    /**
     * Returns the first constant whose string equals the formatted input, or null when none
     * matches. operationExists makes the same test through toString().
     */
    public static UserAdminOperation findByOperation(final String operation) {
        return Arrays.stream(UserAdminOperation.values())
                .filter(maintenanceEndpoint -> maintenanceEndpoint.operation.equals(ComponentUtil.formatComponentOperationForComparison(operation)))
                .findFirst()
                .orElse(null);
    }

    @Override
    public String toString() {
        return this.operation;
    }
}
