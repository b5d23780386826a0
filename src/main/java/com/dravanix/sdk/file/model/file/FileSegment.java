/*
 * Holds one chunk of a file for transfer: its bytes, its lengths before and after transfer, a hash
 * and an id. Jackson writes the lengths and hash in a fixed order, can wrap them under the segment
 * root name, and omits the raw bytes and the segment id.
 */
package com.dravanix.sdk.file.model.file;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Data;

@Data
@JsonIgnoreProperties({"data", "segmentId"})
@JsonRootName(value = FileSegment.FILE_SEGMENT_JSON_OBJECT_NAME)
@JsonPropertyOrder({ FileSegment.SEGMENT_TRANSFER_LENGTH_PROPERTY, FileSegment.SEGMENT_CONTENT_LENGTH_PROPERTY, FileSegment.SEGMENT_HASH_PROPERTY })
@SuppressFBWarnings(value = "EI_EXPOSE_REP", justification = "This array can become very big (e.g. 5MB), so using an immutable List may cause a lot of overhead. Also this model class is spi, so it is not a security concern to have the object mutable")
public class FileSegment {
    // These names are the JSON keys and also fix the property order declared on the class.
    public static final String SEGMENT_TRANSFER_LENGTH_PROPERTY = "transferLength";
    public static final String SEGMENT_CONTENT_LENGTH_PROPERTY = "contentLength";
    public static final String SEGMENT_HASH_PROPERTY = "transferHash";
    public static final String FILE_SEGMENT_JSON_OBJECT_NAME = "segment";

    // The array is stored and returned as is, without copying; subclasses may leave it null and
    // supply the bytes another way.
    private final byte[] data;
    @JsonProperty(value = SEGMENT_TRANSFER_LENGTH_PROPERTY)
    private final long segmentTransferLength;
    @JsonProperty(value = SEGMENT_CONTENT_LENGTH_PROPERTY)
    private final long segmentContentLength;
    @JsonProperty(value = SEGMENT_HASH_PROPERTY)
    private final String segmentHash;
    private final int segmentId;
}
