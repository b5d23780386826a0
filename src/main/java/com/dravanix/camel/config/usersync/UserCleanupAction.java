/*
 * What the user sync does with a managed server user that no longer appears in the source.
 */
package com.dravanix.camel.config.usersync;

public enum UserCleanupAction {
    /**
     * Remove the user from the server
     */
    DELETE,

    /**
     * Keep the user, but disable it
     */
    DEACTIVATE,

    /**
     * Leave the user as it is
     */
    IGNORE
}
