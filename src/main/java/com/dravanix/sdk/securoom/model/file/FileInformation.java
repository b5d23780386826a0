package com.dravanix.sdk.securoom.model.file;

import lombok.Builder;

/**
 * Holds essential information concerning the file.
 */
@Builder
public record FileInformation(boolean isChunked, Integer chunkSize) {
}
