/*
 * Maps a JSON list of datarooms with their assigned access roles and hands the roles of encrypted
 * datarooms to the shared flattening step, giving one access-role entry per missing key.
 */
package com.dravanix.sdk.securoom.spi.http.adapter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dravanix.sdk.securoom.spi.http.adapter.ReleasePendingKeysDataroomsWithMissingKeysDataStructure.AccessRole;

import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ReleasePendingKeysLegacyDataroomsDataStructure(List<Dataroom> listDataroomsOnWhichIHaveAccess) {

    public int allDataroomsCount() {
        return listDataroomsOnWhichIHaveAccess == null ? 0 : listDataroomsOnWhichIHaveAccess.size();
    }

    public List<AccessRole> toFilteredFlatStructure() {
        return ReleasePendingKeysDataroomsWithMissingKeysDataStructure.filterAndFlattenAccessRoles(
                listDataroomsOnWhichIHaveAccess == null
                        ? List.of()
                        : listDataroomsOnWhichIHaveAccess.stream()
                        .filter(Objects::nonNull)
                        .filter(Dataroom::encrypted)
                        .filter(dataroom -> dataroom.accessRolesAssignedV2() != null)
                        .flatMap(dataroom -> dataroom.accessRolesAssignedV2().stream())
                        .toList()
        );
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public record Dataroom(
            String id,
            boolean encrypted,
            String name,
            List<AccessRole> accessRolesAssignedV2
    ) {
    }
}
