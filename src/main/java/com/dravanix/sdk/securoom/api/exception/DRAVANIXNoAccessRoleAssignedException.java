/*
 * Signals that a user holds no assigned access role on an item; it stores both ids and builds its
 * message from them on demand rather than passing one to the parent.
 */
package com.dravanix.sdk.securoom.api.exception;

public class DRAVANIXNoAccessRoleAssignedException extends DRAVANIXSecuRoomException {
    private final String itemId;
    private final String userId;

    public DRAVANIXNoAccessRoleAssignedException(String itemId, String userId) {
        // The cast selects the single-String parent constructor, where a null error turns into an
        // empty error list.
        super((String) null);

        this.itemId = itemId;
        this.userId = userId;
    }

    public DRAVANIXNoAccessRoleAssignedException(Throwable cause, String itemId, String userId) {
        super(null, cause);

        this.itemId = itemId;
        this.userId = userId;
    }

    @Override
    public String getMessage() {
        return String.format("Could not find AssignedAccessRole for User [%s] on Item [%s]. User might still be in registration.", userId, itemId);
    }
}
