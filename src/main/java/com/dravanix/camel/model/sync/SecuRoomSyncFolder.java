/*
 * Holds a folder's id, modification time and name as immutable values set once at construction.
 */
package com.dravanix.camel.model.sync;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class SecuRoomSyncFolder extends SecuRoomSyncNode implements SyncFolder {
    private final String id;
    private final Long lastModified;
    private final String name;

    public SecuRoomSyncFolder(String id, Long lastModified, String name) {
        this.id = id;
        this.lastModified = lastModified;
        this.name = name;
    }

    public Long getLastModifiedDelta() {
        // A null lastModified yields null instead of a delta. Otherwise the result is milliseconds
        // elapsed, e.g. 1000 against a current time of 6000 gives 5000.
        return getLastModified() == null ? null : new Date().getTime() - getLastModified();
    }

    @Override
    public String getNameUnchecked() {
        return getName();
    }
}
