/*
 * Algorithm plus per-chunk IVs describing a file's encryption; it carries no key.
 */
package com.dravanix.sdk.securoom.model.graphql;

import com.dravanix.sdk.base.api.crypto.util.SupportedAlgorithms;

import java.util.List;

import lombok.Builder;

@Builder
public record FileEncryptionMetaData(
        SupportedAlgorithms.SupportedSymmetricAlgorithm algorithmName,
        List<InitializationVector> initializationVectors
) {
}
