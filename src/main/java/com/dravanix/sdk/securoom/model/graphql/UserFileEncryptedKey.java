/*
 * Converts server responses into per-file encrypted keys with their encryption metadata. Both
 * entry points, a paginated dataroom listing and a pending-key node, pass through
 * buildFileEncryptionMetaData. That method turns the wire IV list into offset-ordered
 * InitializationVector records and looks up the algorithm by name. Byte lists from the response
 * become arrays through RequestUtil.
 */
package com.dravanix.sdk.securoom.model.graphql;

import com.dravanix.sdk.base.api.crypto.util.SupportedAlgorithms;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.graphql.generated.DataroomContentItemGQL;
import com.dravanix.sdk.graphql.generated.DataroomContentTypeGQL;
import com.dravanix.sdk.graphql.generated.FileEncryptionMetaDataGQL;
import com.dravanix.sdk.graphql.generated.InitializationVectorGQL;
import com.dravanix.sdk.graphql.generated.PaginatedDataroomContentGQL;
import com.dravanix.sdk.graphql.generated.UserFileEncryptedKeyGQL;
import com.dravanix.sdk.securoom.spi.http.adapter.ReleasePendingKeysDataroomsWithMissingKeysDataStructure;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * Construction goes only through the builder or the static from methods. No equals or hashCode is
 * declared, so instances compare by identity.
 */
@Builder
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class UserFileEncryptedKey {
    // The item id
    private final UUID fileId;

    // The encrypted file key
    private final byte[] fileEncryptedKey;

    // The algorithm and IVs used to encrypt the data.
    // This metadata object does not include the key
    private final FileEncryptionMetaData fileEncryptionMetaData;

    /**
     * Every item is cast to DataroomContentItemGQL, so any other item type throws
     * ClassCastException; non-file items are skipped. Because equality is identity, the HashSet
     * never merges two entries for the same fileId.
     */
    public static Set<UserFileEncryptedKey> from(final PaginatedDataroomContentGQL content) {
        return content
                .getItems()
                .stream()
                .map(DataroomContentItemGQL.class::cast)
                .filter(item -> DataroomContentTypeGQL.FILE == item.getType())
                .map(DataroomContentItemGQL::getUserFileEncryptedKey)
                .map(UserFileEncryptedKey::buildUserFileEncryptedKey)
                .collect(Collectors.toCollection(HashSet::new));
    }

    public static UserFileEncryptedKey from(final ReleasePendingKeysDataroomsWithMissingKeysDataStructure.Node node) {
        // A malformed fileId string makes UUID.fromString throw IllegalArgumentException.
        final var fileId = UUID.fromString(node.fileId());

        final var fileEncryptedKey = RequestUtil.byteListToByteArray(node.fileEncryptedKey());
        final var fileEncryptionMetaData = buildFileEncryptionMetaData(
                node.fileEncryptionMetaData());

        return new UserFileEncryptedKey(fileId, fileEncryptedKey, fileEncryptionMetaData);
    }

    private static UserFileEncryptedKey buildUserFileEncryptedKey(final UserFileEncryptedKeyGQL from) {
        final var fileEncryptionMetaData = buildFileEncryptionMetaData(
                from.getFileEncryptionMetaData());
        return new UserFileEncryptedKey(
                from.getFileId(),
                RequestUtil.byteListToByteArray(from.getFileEncryptedKey()),
                fileEncryptionMetaData);
    }

    private static FileEncryptionMetaData buildFileEncryptionMetaData(
            final FileEncryptionMetaDataGQL fileEncryptionMetaData
    ) {
        // Sorting by chunk offset fixes the list order whatever order the server sent: offsets
        // 4096, 0, 8192 become 0, 4096, 8192. The list returned by toList() is unmodifiable.
        final var ivs = fileEncryptionMetaData.getInitializationVectors()
                .stream()
                .sorted(Comparator.comparingLong(InitializationVectorGQL::getChunkOffset))
                .map(iv ->
                        new InitializationVector(
                                iv.getChunkOffset(),
                                RequestUtil.byteListToByteArray(iv.getIV()))
                ).toList();

        // The name of the GQL enum constant is the lookup key for the SDK's symmetric algorithm.
        return new FileEncryptionMetaData(
                SupportedAlgorithms.SupportedSymmetricAlgorithm.get(fileEncryptionMetaData.getAlgorithmName().name()),
                ivs);
    }
}
