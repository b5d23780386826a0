/*
 * Reads a dataroom list from a JSON response and answers two questions about it: how many
 * datarooms it holds and which of them are encrypted. A null list counts as empty in both.
 */
package com.dravanix.sdk.securoom.spi.http.adapter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public record DataroomEncryptionInfoDataStructure(List<Dataroom> listDataroomsOnWhichIHaveAccess) {

    public int dataroomCount() {
        return listDataroomsOnWhichIHaveAccess == null ? 0 : listDataroomsOnWhichIHaveAccess.size();
    }

    public List<String> encryptedDataroomIds() {
        // A null list yields an empty immutable list; otherwise the IDs of encrypted entries keep
        // the response order.
        return listDataroomsOnWhichIHaveAccess == null
                ? List.of()
                : listDataroomsOnWhichIHaveAccess.stream()
                        .filter(Dataroom::encrypted)
                        .map(Dataroom::id)
                        .toList();
    }

    /**
     * Only the fields read here are mapped; unknown JSON fields are ignored via @JsonIgnoreProperties.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public record Dataroom(String id, boolean encrypted) {}
}
