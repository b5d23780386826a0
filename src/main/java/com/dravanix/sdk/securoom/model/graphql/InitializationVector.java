/*
 * IV bytes for the chunk starting at offset; record equality compares the array reference.
 */
package com.dravanix.sdk.securoom.model.graphql;

public record InitializationVector(
        long offset,
        byte[] data
) {
}
