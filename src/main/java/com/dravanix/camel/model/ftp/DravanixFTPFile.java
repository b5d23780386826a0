/*
 * Immutable model of one remote file entry that Jackson builds from JSON name, path, lastModified
 * and size fields. The base class strips slashes from name and path, and isFile always reports
 * true.
 */
package com.dravanix.camel.model.ftp;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class DravanixFTPFile extends DravanixFTPNode {
    private final long lastModified;
    private final long size;

    @JsonCreator
    public DravanixFTPFile(@JsonProperty("name") @NonNull String name, @JsonProperty("path") @NonNull String path, @JsonProperty("lastModified") long lastModified, @JsonProperty("size") long size) {
        super(name, path);
        this.lastModified = lastModified;
        this.size = size;
    }

    /**
     * The getter is hidden from JSON, so output never carries an isFile key and input never needs
     * one.
     */
    @Override
    @JsonIgnore
    public boolean isFile() {
        return true;
    }
}
