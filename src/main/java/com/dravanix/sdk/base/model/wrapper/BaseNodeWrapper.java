/*
 * Abstract base for JSON response wrappers that holds the optional error object read from the
 * "error" field.
 */
package com.dravanix.sdk.base.model.wrapper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.base.model.DRAVANIXError;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Base Class for serializing Nodes
 *
 */
@Data
@AllArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class BaseNodeWrapper {

    @JsonProperty("error")
    private DRAVANIXError error;
}
