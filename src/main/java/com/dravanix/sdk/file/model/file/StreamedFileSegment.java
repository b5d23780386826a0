/*
 * A file segment whose bytes are read from an InputStream instead of held in memory, so the
 * inherited data array is null and getData always throws.
 */
package com.dravanix.sdk.file.model.file;

import java.io.InputStream;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class StreamedFileSegment extends FileSegment implements AutoCloseable {
    private final InputStream byteStream;

    public StreamedFileSegment(InputStream byteStream, long segmentTransferLength, long segmentContentLength, String segmentHash, int segmentId) {
        super(null, segmentTransferLength, segmentContentLength, segmentHash, segmentId);
        this.byteStream = byteStream;
    }

    @Override
    public void close() throws Exception {
        byteStream.close();
    }

    @Override
    @Deprecated
    public byte[] getData() {
        throw new UnsupportedOperationException("Can't load all data from streamed file segment");
    }
}
