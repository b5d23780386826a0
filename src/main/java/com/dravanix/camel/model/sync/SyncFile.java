/*
 * File kind of sync node, exposing size and modification times, with isFile fixed to true and kept
 * out of JSON.
 */
package com.dravanix.camel.model.sync;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface SyncFile extends SyncNode {

    Long getContentLength();

    Long getLastModified();

    Long getLastModifiedDelta();

    @JsonIgnore
    @Override
    default boolean isFile() {
        return true;
    }
}
