/*
 * Immutable pairing of a chunk's starting byte offset with its initialization vector.
 */
package com.dravanix.sdk.base.model.upload;

import lombok.Value;

@Value
public class ChunkInitializationVector {

    /**
     * Byte-offset which is the first byte of this chunk
     */
    long chunkOffset;

    /**
     * Initialization vector
     */
    byte[] iv;
}
