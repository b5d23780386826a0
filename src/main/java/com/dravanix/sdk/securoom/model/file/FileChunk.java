/*
 * Holds one chunk's offset, IV and data, and hands the data over once so the chunk stops
 * referencing it.
 */
package com.dravanix.sdk.securoom.model.file;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Bare minimum representation of a file chunk.
 */
@AllArgsConstructor
@ToString
@EqualsAndHashCode
public class FileChunk {

    @Getter
    private final long chunkOffset;

    @Getter
    private final byte[] iv;

    private byte[] data;

    /**
     * Returns the data and releases this chunk's reference to it.
     */
    public byte[] consumeData() {
        byte[] localData = data;
        // A second call therefore returns null.
        data = null;
        return localData;
    }
}
