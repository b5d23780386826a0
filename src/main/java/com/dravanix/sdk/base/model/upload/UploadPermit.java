/*
 * Immutable wrapper around the upload permit token string.
 */
package com.dravanix.sdk.base.model.upload;

import lombok.ToString;
import lombok.Value;

/**
 * This is a plain string token provided by the API,
 * which should be understood as opaque.
 */
@Value
public class UploadPermit {

    /**
     * The token is excluded from toString, so it is not printed.
     */
    @ToString.Exclude
    String value;

}
