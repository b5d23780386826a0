/*
 * Pairs a version set id with a file's version number.
 */
package com.dravanix.sdk.securoom.model.file;

import java.util.UUID;

import lombok.Builder;

@Builder
public record FileVersionInformation(UUID fileVersionSetId, Long fileVersion) {
}
