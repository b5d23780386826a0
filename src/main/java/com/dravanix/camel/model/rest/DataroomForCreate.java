/*
 * Request body for creating a dataroom with a name and an encryption flag. The flag is a boxed
 * Boolean marked @NonNull, so a missing JSON value fails at construction instead of quietly
 * defaulting to false.
 */
package com.dravanix.camel.model.rest;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.NonNull;

public record DataroomForCreate(
        @JsonProperty("name")
        @Schema(description = "The name of the Dataroom", example = "Project Files", requiredMode = Schema.RequiredMode.REQUIRED)
        @NonNull
        String name,

        @JsonProperty("encrypted")
        @Schema(description = "Indicates whether the Dataroom is encrypted", requiredMode = Schema.RequiredMode.REQUIRED)
        @NonNull
        Boolean encrypted
) {
}
