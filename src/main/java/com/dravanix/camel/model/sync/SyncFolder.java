/*
 * Folder kind of sync node, whose isFile is always false and kept out of JSON.
 */
package com.dravanix.camel.model.sync;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface SyncFolder extends SyncNode {

    @JsonIgnore
    @Override
    default boolean isFile() {
        return false;
    }

}
