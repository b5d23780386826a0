/*
 * Request body for creating a folder inside an existing dataroom or folder, which is identified by
 * its UUID. Both components are @NonNull, so construction throws when the name or the parent id is
 * missing.
 */
package com.dravanix.camel.model.rest;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.UUID;

import lombok.NonNull;

public record FolderForCreate(
        @JsonProperty("name")
        @Schema(description = "The name of the Folder", example = "Financial Documents", requiredMode = Schema.RequiredMode.REQUIRED)
        @NonNull
        String name,

        @JsonProperty(API_PARENT_DATAROOM_OR_FOLDER_ID_PROPERTY)
        @Schema(description = API_PARENT_DATAROOM_OR_FOLDER_ID_DESCRIPTION, example = API_PARENT_DATAROOM_OR_FOLDER_ID_EXAMPLE, requiredMode = Schema.RequiredMode.REQUIRED)
        @NonNull
        UUID parentDataroomOrFolderId
) {

    // Parent Dataroom or Folder properties
    public static final String API_PARENT_DATAROOM_OR_FOLDER_ID_PROPERTY = "parentDataroomOrFolderId";
    /**
     * One id field serves both parent kinds, so the caller does not say whether it points to a
     * dataroom or a folder.
     */
    public static final String API_PARENT_DATAROOM_OR_FOLDER_ID_DESCRIPTION = "The unique identifier of the parent Dataroom or Folder";
    /**
     * The example has to parse as a UUID, because the component type is UUID.
     */
    public static final String API_PARENT_DATAROOM_OR_FOLDER_ID_EXAMPLE = "3c2b1a0e-9f8e-7d6c-5b4a-3e2f1d0c9b8a";
}
