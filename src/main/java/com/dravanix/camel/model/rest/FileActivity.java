/*
 * One entry of a file's activity history: what happened, to which file and version, by whom and
 * when. Some component names differ from their JSON keys, set by the constants below: filePath is
 * sent as "path" and performedByEmail as "email". No component carries @NonNull. With Jackson's
 * default settings, a missing fileVersion or happenedAt becomes 0 because both are primitive
 * longs.
 */
package com.dravanix.camel.model.rest;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.graphql.generated.FileActivityTypeGQL;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.UUID;

public record FileActivity(
        // Activity Type properties
        @JsonProperty(API_ACTIVITY_TYPE_ID)
        @Schema(description = API_ACTIVITY_TYPE_DESCRIPTION, example = API_ACTIVITY_TYPE_EXAMPLE, requiredMode = Schema.RequiredMode.REQUIRED)
        FileActivityTypeGQL activityType,

        // File ID properties
        @JsonProperty(API_FILE_ID)
        @Schema(description = API_FILE_ID_DESCRIPTION, example = API_FILE_ID_EXAMPLE, requiredMode = Schema.RequiredMode.REQUIRED)
        UUID fileId,

        // File Path properties
        @JsonProperty(API_FILE_PATH)
        @Schema(description = API_FILE_PATH_DESCRIPTION, example = API_FILE_PATH_EXAMPLE, requiredMode = Schema.RequiredMode.REQUIRED)
        String filePath,

        // File Version properties
        @JsonProperty(API_FILE_VERSION)
        @Schema(description = API_FILE_VERSION_DESCRIPTION, example = API_FILE_VERSION_EXAMPLE, requiredMode = Schema.RequiredMode.REQUIRED)
        long fileVersion,

        // Performed By Email properties
        @JsonProperty(API_PERFORMED_BY_EMAIL)
        @Schema(description = API_PERFORMED_BY_EMAIL_DESCRIPTION, example = API_PERFORMED_BY_EMAIL_EXAMPLE, requiredMode = Schema.RequiredMode.REQUIRED)
        String performedByEmail,

        // Happened At properties
        @JsonProperty(API_HAPPENED_AT)
        @Schema(description = API_HAPPENED_AT_DESCRIPTION, example = API_HAPPENED_AT_EXAMPLE, requiredMode = Schema.RequiredMode.REQUIRED)
        long happenedAt
) {
    // Activity Type ID properties
    public static final String API_ACTIVITY_TYPE_ID = "activityType";
    public static final String API_ACTIVITY_TYPE_DESCRIPTION = "The type of the file activity";
    public static final String API_ACTIVITY_TYPE_EXAMPLE = "UPLOAD";

    // File ID properties
    public static final String API_FILE_ID = "fileId";
    public static final String API_FILE_ID_DESCRIPTION = "The unique identifier of the file";
    /**
     * The example has to parse as a UUID, because fileId is a UUID.
     */
    public static final String API_FILE_ID_EXAMPLE = "3fa85f64-5712-4562-b3fc-2c963f66afa6";

    // File Path properties
    public static final String API_FILE_PATH = "path";
    public static final String API_FILE_PATH_DESCRIPTION = "The path of the file in the dataroom";
    /**
     * The example path is relative, with no leading slash, and uses forward slashes between
     * segments.
     */
    public static final String API_FILE_PATH_EXAMPLE = "Documents/Contract.pdf";

    // File Version properties
    public static final String API_FILE_VERSION = "fileVersion";
    public static final String API_FILE_VERSION_DESCRIPTION = "The version number of the file";
    /**
     * The example is a string only because Schema examples are strings; the component itself is a
     * long.
     */
    public static final String API_FILE_VERSION_EXAMPLE = "2";

    // Performed By Email properties
    public static final String API_PERFORMED_BY_EMAIL = "email";
    public static final String API_PERFORMED_BY_EMAIL_DESCRIPTION = "The email of the user who performed the activity";
    public static final String API_PERFORMED_BY_EMAIL_EXAMPLE = "user1@test.com";

    // Happened At properties
    public static final String API_HAPPENED_AT = "happenedAt";
    public static final String API_HAPPENED_AT_DESCRIPTION = "The timestamp when the activity happened in milliseconds since epoch";
    /**
     * The value is milliseconds, not seconds: dividing 1764074930332 by 1000 gives 1764074930 Unix
     * seconds.
     */
    public static final String API_HAPPENED_AT_EXAMPLE = "1764074930332";
}
