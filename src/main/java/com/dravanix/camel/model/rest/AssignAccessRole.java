/*
 * Request body naming a dataroom or folder, a user, and the access role that user should get
 * there. JSON keys, OpenAPI descriptions and examples all come from the constants below, so
 * changing a constant's value changes the wire format and the docs together. Lombok @NonNull makes
 * construction throw when any of the three values is null.
 */
package com.dravanix.camel.model.rest;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.securoom.model.accessrole.AccessRoleName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.UUID;

import lombok.NonNull;

public record AssignAccessRole(
        @JsonProperty(API_DATAROOM_OR_FOLDER_ID_PROPERTY)
        @Schema(description = API_DATAROOM_OR_FOLDER_ID_DESCRIPTION, example = API_DATAROOM_OR_FOLDER_ID_EXAMPLE, requiredMode = Schema.RequiredMode.REQUIRED)
        @NonNull
        UUID dataroomOrFolderId,

        @JsonProperty(API_USER_EMAIL_PROPERTY)
        @Schema(description = API_USER_EMAIL_DESCRIPTION, example = API_USER_EMAIL_EXAMPLE, requiredMode = Schema.RequiredMode.REQUIRED)
        @NonNull
        String userEmail,

        @JsonProperty(API_ACCESS_ROLE_NAME_PROPERTY)
        @Schema(description = API_ACCESS_ROLE_NAME_DESCRIPTION, example = API_ACCESS_ROLE_NAME_EXAMPLE, requiredMode = Schema.RequiredMode.REQUIRED)
        @NonNull
        AccessRoleName accessRoleName

) {
    // Dataroom or folder ID properties
    public static final String API_DATAROOM_OR_FOLDER_ID_PROPERTY = "dataroomOrFolderId";
    public static final String API_DATAROOM_OR_FOLDER_ID_DESCRIPTION = "The unique identifier of the dataroom or folder.";
    /**
     * The example has to parse as a UUID, because the component type is UUID.
     */
    public static final String API_DATAROOM_OR_FOLDER_ID_EXAMPLE = "4a0504cd-373a-4b2f-9a0f-fa0a54b25419";
    // User email properties
    public static final String API_USER_EMAIL_PROPERTY = "userEmail";
    public static final String API_USER_EMAIL_DESCRIPTION = "The email address of the user to whom the access role is being assigned.";
    /**
     * The email is kept as a plain String, so nothing in this record checks its format.
     */
    public static final String API_USER_EMAIL_EXAMPLE = "user1@test.com";
    // Access role name properties
    public static final String API_ACCESS_ROLE_NAME_PROPERTY = "accessRoleName";
    public static final String API_ACCESS_ROLE_NAME_DESCRIPTION = "The name of the access role to be assigned.";
    /**
     * Shown in the docs as a bare name that Jackson must map onto AccessRoleName when it reads the
     * request.
     */
    public static final String API_ACCESS_ROLE_NAME_EXAMPLE = "VIEWER";

}
