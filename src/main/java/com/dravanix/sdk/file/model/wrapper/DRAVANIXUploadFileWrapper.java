/*
 * Shared base for upload-file creation results: subclasses pick the concrete file type through
 * their constructors, and this class stores it in one final, wildcard-typed field read through the
 * generated getter.
 */
package com.dravanix.sdk.file.model.wrapper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.file.model.file.DRAVANIXUploadFile;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Represents the result that is retrieved if a new file is created in the DRAVANIX.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public abstract class DRAVANIXUploadFileWrapper extends DRAVANIXFileWrapper {
    /**
     * Reading it back gives DRAVANIXUploadFile<?>, so callers need a cast to reach subtype-specific
     * members.
     */
    @JsonProperty(DRAVANIX_FILE_PROPERTY)
    private final DRAVANIXUploadFile<?> dravanixUploadFile;

    protected DRAVANIXUploadFileWrapper(@JsonProperty(DRAVANIX_FILE_PROPERTY) DRAVANIXUploadFile<?> dravanixUploadFile,
                                     @JsonProperty("error") DRAVANIXError e) {
        super(e);
        this.dravanixUploadFile = dravanixUploadFile;
    }
}
