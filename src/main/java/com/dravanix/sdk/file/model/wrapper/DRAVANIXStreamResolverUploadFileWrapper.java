/*
 * Binds the creation result for an DRAVANIXStreamResolverUploadFile, reading "file" and "error" and
 * handing both to the shared upload wrapper.
 */
package com.dravanix.sdk.file.model.wrapper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.file.model.file.DRAVANIXStreamResolverUploadFile;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Represents the resulted structure retrieved when creating a new upload file.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class DRAVANIXStreamResolverUploadFileWrapper extends DRAVANIXUploadFileWrapper {
    /**
     * Declaring the concrete parameter type lets the JSON binder build this subtype, while the
     * stored field keeps only the wildcard upload type.
     */
    public DRAVANIXStreamResolverUploadFileWrapper(@JsonProperty(DRAVANIX_FILE_PROPERTY) DRAVANIXStreamResolverUploadFile file,
                                    @JsonProperty("error") DRAVANIXError e) {
        super(file, e);
    }
}
