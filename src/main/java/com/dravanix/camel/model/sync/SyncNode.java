/*
 * Common contract for sync files and folders: existence, name access, a deletion mark to set and
 * query, and the file-or-folder kind.
 */
package com.dravanix.camel.model.sync;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface SyncNode {

    boolean exists();

    String getName();

    String getNameUnchecked();

    /**
     * Marks this node for deletion.
     */
    void markForDeletion();

    boolean isMarkedForDeletion();

    @JsonIgnore
    boolean isFile();
}
