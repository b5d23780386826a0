/*
 * Binds the creation result for an FTAPIIOUploadFile, reading "file" and "error" and delegating
 * both to the shared upload wrapper.
 */
package com.dravanix.sdk.file.model.wrapper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.file.model.file.FTAPIIOUploadFile;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Represents the resulted structure retrieved when creating a new upload file.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class FTAPIIOUploadFileWrapper extends DRAVANIXUploadFileWrapper {
    /**
     * The narrowed parameter type tells the JSON binder which concrete class to build for the
     * payload.
     */
    public FTAPIIOUploadFileWrapper(@JsonProperty(DRAVANIX_FILE_PROPERTY) FTAPIIOUploadFile file,
                                    @JsonProperty("error") DRAVANIXError e) {
        super(file, e);
    }
}
