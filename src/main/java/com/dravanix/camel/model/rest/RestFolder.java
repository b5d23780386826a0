/*
 * Carries a folder's id, name and creation time as a REST response body, with the constants its
 * annotations use for JSON names, schema descriptions and examples. RestModelConverter fills it
 * from FolderGQL by Jackson value conversion keyed on these JSON names and serializes it to a JSON
 * string.
 */
package com.dravanix.camel.model.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.UUID;

import lombok.NonNull;

@JsonInclude(JsonInclude.Include.NON_NULL)
public record RestFolder(

        @JsonProperty(API_ID_PROPERTY)
        @Schema(
                description = API_ID_DESCRIPTION,
                example = API_ID_EXAMPLE,
                requiredMode = Schema.RequiredMode.REQUIRED
        )
        @NonNull UUID id,

        @JsonProperty(API_NAME_PROPERTY)
        @Schema(
                description = API_NAME_DESCRIPTION,
                example = API_NAME_EXAMPLE,
                requiredMode = Schema.RequiredMode.REQUIRED
        )
        @NonNull String name,

        @JsonProperty(API_CREATED_AT_PROPERTY)
        @Schema(
                description = API_CREATED_AT_DESCRIPTION,
                example = API_CREATED_AT_EXAMPLE,
                requiredMode = Schema.RequiredMode.REQUIRED
        )
        @NonNull Long createdAt) {

    public static final String API_ID_PROPERTY = "id";
    public static final String API_ID_DESCRIPTION = "The unique identifier of the Folder";
    public static final String API_ID_EXAMPLE = "7b9f8c2e-1d4a-4e6b-9f3a-2c3d4e5f6a7b";

    public static final String API_NAME_PROPERTY = "name";
    public static final String API_NAME_DESCRIPTION = "The name of the Folder";
    public static final String API_NAME_EXAMPLE = "Financial Documents";

    /**
     * createdAt is epoch milliseconds held in a Long, matching the same convention in
     * RestDataroom.
     */
    public static final String API_CREATED_AT_PROPERTY = "createdAt";
    public static final String API_CREATED_AT_DESCRIPTION = "The creation timestamp of the Folder in milliseconds since epoch";
    public static final String API_CREATED_AT_EXAMPLE = "1764074930332";
}
