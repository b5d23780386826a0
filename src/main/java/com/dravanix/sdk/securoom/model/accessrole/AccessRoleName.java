/*
 * Access role names, which Jackson deserializes through from.
 */
package com.dravanix.sdk.securoom.model.accessrole;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum AccessRoleName {
    OWNER,
    VIEWER,
    EDITOR,
    PREVIEWER;

    @JsonCreator
    public static AccessRoleName from(String role) {
        if ("ADMINISTRATOR".equals(role)) {
            return OWNER;
        }
        // Only the exact "ADMINISTRATOR" is aliased, so "administrator" reaches valueOf and throws
        // IllegalArgumentException.
        return valueOf(role.toUpperCase());
    }
}
