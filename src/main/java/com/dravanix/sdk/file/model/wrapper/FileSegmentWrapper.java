/*
 * Binds a response whose root object carries a file segment under "segment" and an error under
 * "error", extending BaseNodeWrapper directly so the "file" key constant is not inherited here.
 */
package com.dravanix.sdk.file.model.wrapper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.base.model.wrapper.BaseNodeWrapper;
import com.dravanix.sdk.file.model.file.FileSegment;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class FileSegmentWrapper extends BaseNodeWrapper {
    public final static String FILE_SEGMENT_PROPERTY = "segment";

    @JsonProperty(FILE_SEGMENT_PROPERTY)
    private FileSegment fileSegment;

    /**
     * A missing "segment" key yields a null segment; no setter exists, so the field is set only
     * here.
     */
    public FileSegmentWrapper(@JsonProperty(FILE_SEGMENT_PROPERTY) FileSegment fileSegment,
                              @JsonProperty("error") DRAVANIXError e) {
        super(e);
        this.fileSegment = fileSegment;
    }
}
