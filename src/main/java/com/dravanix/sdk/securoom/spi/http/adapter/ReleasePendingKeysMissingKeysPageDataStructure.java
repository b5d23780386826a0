/*
 * Wraps one page of a single access role's missing-key connection and exposes its edges and paging
 * cursor. Each accessor walks role, connection and page info through null-tolerant helpers, so a
 * missing level yields an empty list, false or null instead of an exception.
 */
package com.dravanix.sdk.securoom.spi.http.adapter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dravanix.sdk.securoom.spi.http.adapter.ReleasePendingKeysDataroomsWithMissingKeysDataStructure.AccessRole;
import com.dravanix.sdk.securoom.spi.http.adapter.ReleasePendingKeysDataroomsWithMissingKeysDataStructure.Edge;
import com.dravanix.sdk.securoom.spi.http.adapter.ReleasePendingKeysDataroomsWithMissingKeysDataStructure.MissingUserFileEncryptedKeys;
import com.dravanix.sdk.securoom.spi.http.adapter.ReleasePendingKeysDataroomsWithMissingKeysDataStructure.PageInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ReleasePendingKeysMissingKeysPageDataStructure(AccessRole assignedAccessRole) {

    public List<Edge> edges() {
        var connection = connection();
        return connection == null || connection.edges() == null ? List.of() : connection.edges();
    }

    public boolean hasNextPage() {
        var pageInfo = pageInfo();
        // A missing page info reads as no further page, which lets a paging loop stop; endCursor
        // likewise returns null in that case.
        return pageInfo != null && pageInfo.hasNextPage();
    }

    public String endCursor() {
        var pageInfo = pageInfo();
        return pageInfo == null ? null : pageInfo.endCursor();
    }

    private MissingUserFileEncryptedKeys connection() {
        return assignedAccessRole == null ? null : assignedAccessRole.missingUserFileEncryptedKeys();
    }

    private PageInfo pageInfo() {
        var connection = connection();
        return connection == null ? null : connection.pageInfo();
    }
}
