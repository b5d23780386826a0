/*
 * Carries a dataroom's id, creation time, name and encryption flag as a REST response body,
 * together with the JSON names, schema texts and examples its annotations use. RestModelConverter
 * fills it from DataroomGQL by Jackson value conversion, which matches source properties to these
 * JSON names, and turns it into a JSON string.
 */
package com.dravanix.camel.model.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.UUID;

import lombok.NonNull;

/**
 * Renaming any JSON property constant also changes what Jackson expects from DataroomGQL during
 * conversion, since both directions go through these names.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record RestDataroom(

        @JsonProperty(API_ID_PROPERTY)
        @Schema(
                description = API_ID_DESCRIPTION,
                example = API_ID_EXAMPLE,
                requiredMode = Schema.RequiredMode.REQUIRED
        )
        @NonNull UUID id,
        @JsonProperty(API_CREATED_AT_PROPERTY)
        @Schema(
                description = API_CREATED_AT_DESCRIPTION,
                example = API_CREATED_AT_EXAMPLE,
                requiredMode = Schema.RequiredMode.REQUIRED
        )
        @NonNull Long createdAt,
        @JsonProperty(API_NAME_PROPERTY)
        @Schema(
                description = API_NAME_DESCRIPTION,
                example = API_NAME_EXAMPLE,
                requiredMode = Schema.RequiredMode.REQUIRED
        )
        @NonNull String name,
        @JsonProperty(API_ENCRYPTED_PROPERTY)
        @Schema(
                description = API_ENCRYPTED_DESCRIPTION,
                requiredMode = Schema.RequiredMode.REQUIRED
        )
        @NonNull Boolean encrypted
) {
    public static final String API_ID_PROPERTY = "id";
    public static final String API_ID_DESCRIPTION = "The unique identifier of the Dataroom";
    public static final String API_ID_EXAMPLE = "4a0504cd-373a-4b2f-9a0f-fa0a54b25419";

    public static final String API_CREATED_AT_PROPERTY = "createdAt";
    public static final String API_CREATED_AT_DESCRIPTION = "The creation timestamp of the Dataroom in milliseconds since epoch";
    public static final String API_CREATED_AT_EXAMPLE = "1764074930332";

    public static final String API_NAME_PROPERTY = "name";
    public static final String API_NAME_DESCRIPTION = "The name of the Dataroom";
    public static final String API_NAME_EXAMPLE = "Project Files";

    /**
     * encrypted has no example constant, so its schema shows only the description.
     */
    public static final String API_ENCRYPTED_PROPERTY = "encrypted";
    public static final String API_ENCRYPTED_DESCRIPTION = "Indicates whether the Dataroom is encrypted";
}
