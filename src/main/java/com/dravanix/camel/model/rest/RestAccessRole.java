/*
 * Describes one assignment of an access role as it is sent in REST responses, and holds the JSON
 * names, schema descriptions and examples that its annotations refer to. The five always-present
 * components are declared REQUIRED in the OpenAPI schema, while the last three depend on
 * isPending: a pending assignment carries only the invited address, and a settled one carries only
 * the authorized user's id and address. Because the record omits null components from JSON, a
 * client sees exactly one of these two groups. Instances are built field by field in
 * RestModelConverter.toRestAccessRole rather than by generic mapping.
 */
package com.dravanix.camel.model.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.UUID;

import lombok.NonNull;

@JsonInclude(JsonInclude.Include.NON_NULL)
public record RestAccessRole(

        @JsonProperty(API_ID_PROPERTY)
        @Schema(
                description = API_ID_DESCRIPTION,
                example = API_ID_EXAMPLE,
                requiredMode = Schema.RequiredMode.REQUIRED
        )
        @NonNull UUID id,
        @JsonProperty(API_ACCESS_ROLE_NAME_PROPERTY)
        @Schema(
                description = API_ACCESS_ROLE_NAME_DESCRIPTION,
                example = API_ACCESS_ROLE_NAME_EXAMPLE,
                requiredMode = Schema.RequiredMode.REQUIRED
        )
        @NonNull String accessRoleName,
        @JsonProperty(API_ASSIGNED_ON_PROPERTY)
        @Schema(
                description = API_ASSIGNED_ON_DESCRIPTION,
                example = API_ASSIGNED_ON_EXAMPLE,
                requiredMode = Schema.RequiredMode.REQUIRED
        )
        @NonNull Long assignedOn,
        @JsonProperty(API_ASSIGNED_BY_USER_ID_PROPERTY)
        @Schema(
                description = API_ASSIGNED_BY_USER_ID_DESCRIPTION,
                example = API_ASSIGNED_BY_USER_ID_EXAMPLE,
                requiredMode = Schema.RequiredMode.REQUIRED
        )
        @NonNull UUID assignedByUserId,
        @JsonProperty(API_IS_PENDING_PROPERTY)
        @Schema(
                description = API_IS_PENDING_DESCRIPTION,
                requiredMode = Schema.RequiredMode.REQUIRED
        )
        @NonNull Boolean isPending,
        @JsonProperty(API_PENDING_USER_ADDRESS_PROPERTY)
        @Schema(
                description = API_PENDING_USER_ADDRESS_DESCRIPTION,
                example = API_PENDING_USER_ADDRESS_EXAMPLE,
                requiredMode = Schema.RequiredMode.NOT_REQUIRED
        )
        String pendingUserAddress,
        @JsonProperty(API_AUTHORIZED_USER_ID_PROPERTY)
        @Schema(
                description = API_AUTHORIZED_USER_ID_DESCRIPTION,
                example = API_AUTHORIZED_USER_ID_EXAMPLE,
                requiredMode = Schema.RequiredMode.NOT_REQUIRED
        )
        UUID authorizedUserId,
        @JsonProperty(API_AUTHORIZED_USER_ADDRESS_PROPERTY)
        @Schema(
                description = API_AUTHORIZED_USER_ADDRESS_DESCRIPTION,
                example = API_AUTHORIZED_USER_ADDRESS_EXAMPLE,
                requiredMode = Schema.RequiredMode.NOT_REQUIRED
        )
        String authorizedUserAddress) {

    // The constants below are compile-time constants so that the component annotations can use
    // them; each group gives the JSON name, the schema description and the schema example of one
    // component.
    public static final String API_ID_PROPERTY = "id";
    // This id names the assignment itself, so it differs from both assignedByUserId and
    // authorizedUserId.
    public static final String API_ID_DESCRIPTION = "The unique identifier of the Access Role assignment (not a user)";
    public static final String API_ID_EXAMPLE = "a1b2c3d4-e5f6-7a8b-9c0d-e1f2a3b4c5d6";

    public static final String API_ACCESS_ROLE_NAME_PROPERTY = "accessRoleName";
    public static final String API_ACCESS_ROLE_NAME_DESCRIPTION = "The name/type of the assigned Access Role";
    public static final String API_ACCESS_ROLE_NAME_EXAMPLE = "VIEWER";

    // assignedOn is a Long of epoch milliseconds, and its example is kept as a string because
    // @Schema takes examples as strings.
    public static final String API_ASSIGNED_ON_PROPERTY = "assignedOn";
    public static final String API_ASSIGNED_ON_DESCRIPTION = "The assignment timestamp of the Access Role in milliseconds since epoch";
    public static final String API_ASSIGNED_ON_EXAMPLE = "1764074930332";

    public static final String API_ASSIGNED_BY_USER_ID_PROPERTY = "assignedByUserId";
    public static final String API_ASSIGNED_BY_USER_ID_DESCRIPTION = "The unique identifier of the user who assigned the Access Role";
    public static final String API_ASSIGNED_BY_USER_ID_EXAMPLE = "d4c3b2a1-0f9e-8d7c-6b5a-4e3f2a1b0c9d";

    // isPending has no example constant, since its @Schema gives only a description.
    public static final String API_IS_PENDING_PROPERTY = "isPending";
    public static final String API_IS_PENDING_DESCRIPTION = "Indicates whether the Access Role assignment is pending acceptance by the user. This happens especially when inviting new users not yet registered.";

    /**
     * Only set when {@link RestAccessRole#isPending} is true.
     */
    public static final String API_PENDING_USER_ADDRESS_PROPERTY = "pendingUserAddress";
    // Each of these descriptions states the same pending rule that the converter enforces, so the
    // published schema matches what clients receive.
    public static final String API_PENDING_USER_ADDRESS_DESCRIPTION = "The email address of the pending user invited to accept the Access Role assignment. Not set when pending = false.";
    public static final String API_PENDING_USER_ADDRESS_EXAMPLE = "user1@test.com";

    /**
     * Only set when {@link RestAccessRole#isPending} is false.
     */
    public static final String API_AUTHORIZED_USER_ID_PROPERTY = "authorizedUserId";
    // This id and the authorized address below are both filled from one nested authorized user
    // object, so both appear or neither does.
    public static final String API_AUTHORIZED_USER_ID_DESCRIPTION = "The unique identifier of the user who has been assigned the Access Role. Not set when pending = true.";
    public static final String API_AUTHORIZED_USER_ID_EXAMPLE = "e5f6a7b8-c9d0-1e2f-3a4b-5c6d7e8f9a0b";

    /**
     * Only set when {@link RestAccessRole#isPending} is false.
     */
    public static final String API_AUTHORIZED_USER_ADDRESS_PROPERTY = "authorizedUserAddress";
    public static final String API_AUTHORIZED_USER_ADDRESS_DESCRIPTION = "The email address of the user who has been assigned the Access Role. Not set when pending = true.";
    public static final String API_AUTHORIZED_USER_ADDRESS_EXAMPLE = "user2@test.com";
}
