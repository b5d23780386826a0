/*
 * Holds a response whose root object carries a download file under "file" and an error under
 * "error"; the constructor hands the error up the wrapper chain and keeps the file.
 */
package com.dravanix.sdk.file.model.wrapper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.file.model.file.DRAVANIXDownloadFile;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Wrapper class for {@link DRAVANIXDownloadFile}.<br>
 * Because each node in the DRAVANIX is wrapped in a root node, this class represents the structure where
 * the file is returned under DRAVANIX_FILE_PROPERTY.
 */
@Getter
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class DRAVANIXDownloadFileWrapper extends DRAVANIXFileWrapper {
    @JsonProperty(DRAVANIX_FILE_PROPERTY)
    private DRAVANIXDownloadFile dravanixDownloadFile;

    /**
     * A missing "file" key yields a null file; with no setter generated, this is the only place
     * the field is set.
     */
    public DRAVANIXDownloadFileWrapper(@JsonProperty(DRAVANIX_FILE_PROPERTY) DRAVANIXDownloadFile dravanixDownloadFile,
                                    @JsonProperty("error") DRAVANIXError e){
        super(e);
        this.dravanixDownloadFile = dravanixDownloadFile;
    }
}
