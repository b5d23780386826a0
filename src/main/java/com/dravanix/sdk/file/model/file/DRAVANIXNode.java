/*
 * Base model for file system nodes, holding a uuid and a name that Jackson maps through the shared
 * property-name constants, which subclasses reuse in their JSON constructors.
 */
package com.dravanix.sdk.file.model.file;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Superclass for all nodes of the file system.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public abstract class DRAVANIXNode implements Serializable {
    public static final String UUID_PROPERTY = "uuid";
    public static final String NAME_PROPERTY = "name";

    @JsonProperty(UUID_PROPERTY)
    protected String uuid;

    @JsonProperty(NAME_PROPERTY)
    protected String name;
}
