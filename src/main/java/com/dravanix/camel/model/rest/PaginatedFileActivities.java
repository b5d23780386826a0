/*
 * One page of file activities plus its position in the full result. The page number starts at 0,
 * pageSize is the page length, and pageItemCount is how many entries this page actually holds, so
 * on the last page it can be smaller, as in the 57-of-100 example. hasBefore and hasAfter let a
 * client step back or forward without knowing the total count. The record does not derive
 * pageItemCount from activities, so whoever builds it must keep the two in step.
 */
package com.dravanix.camel.model.rest;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

public record PaginatedFileActivities (
        // Page properties
        @JsonProperty(API_PAGE_PROPERTY)
        @Schema(description = API_PAGE_DESCRIPTION, example = API_PAGE_EXAMPLE, requiredMode = Schema.RequiredMode.REQUIRED)
        int page,

        // Page Size properties
        @JsonProperty(API_PAGE_SIZE_PROPERTY)
        @Schema(description = API_PAGE_SIZE_DESCRIPTION, example = API_PAGE_SIZE_EXAMPLE, requiredMode = Schema.RequiredMode.REQUIRED)
        int pageSize,

        // Page Item Count properties
        @JsonProperty(API_PAGE_ITEM_COUNT_PROPERTY)
        @Schema(description = API_PAGE_ITEM_COUNT_DESCRIPTION, example = API_PAGE_ITEM_COUNT_EXAMPLE, requiredMode = Schema.RequiredMode.REQUIRED)
        int pageItemCount,

        // Has Before properties
        @JsonProperty(API_HAS_BEFORE_PROPERTY)
        @Schema(description = API_HAS_BEFORE_DESCRIPTION, requiredMode = Schema.RequiredMode.REQUIRED)
        boolean hasBefore,

        // Has After properties
        @JsonProperty(API_HAS_AFTER_PROPERTY)
        @Schema(description = API_HAS_AFTER_DESCRIPTION, requiredMode = Schema.RequiredMode.REQUIRED)
        boolean hasAfter,

        // Activities properties
        @JsonProperty(API_ACTIVITIES_PROPERTY)
        @Schema(description = API_ACTIVITIES_DESCRIPTION, requiredMode = Schema.RequiredMode.REQUIRED)
        List<FileActivity> activities
) {
    // Page properties
    public static final String API_PAGE_PROPERTY = "page";
    public static final String API_PAGE_DESCRIPTION = "The current page number, starting with 0";
    /**
     * Page 1 is the second page; with pageSize 100 it covers items 100 to 199.
     */
    public static final String API_PAGE_EXAMPLE = "1";

    // Page Size properties
    public static final String API_PAGE_SIZE_PROPERTY = "pageSize";
    public static final String API_PAGE_SIZE_DESCRIPTION = "The number of items per page";
    public static final String API_PAGE_SIZE_EXAMPLE = "100";

    // Page Item Count properties
    public static final String API_PAGE_ITEM_COUNT_PROPERTY = "pageItemCount";
    public static final String API_PAGE_ITEM_COUNT_DESCRIPTION = "The number of items in the current page";
    /**
     * Here 57 is below the page size of 100, which fits a final, partly filled page.
     */
    public static final String API_PAGE_ITEM_COUNT_EXAMPLE = "57";

    // Has Before properties
    public static final String API_HAS_BEFORE_PROPERTY = "hasBefore";
    /**
     * On page 0 there is nothing before, so this should then be false.
     */
    public static final String API_HAS_BEFORE_DESCRIPTION = "Indicates if there are more pages before the current page";

    // Has After properties
    public static final String API_HAS_AFTER_PROPERTY = "hasAfter";
    /**
     * When pageItemCount is below pageSize, there should be no further page, so this should be
     * false.
     */
    public static final String API_HAS_AFTER_DESCRIPTION = "Indicates if there are more pages after the current page";

    // Activities properties
    public static final String API_ACTIVITIES_PROPERTY = "activities";
    /**
     * The list is stored as passed in, in the order the producer chose.
     */
    public static final String API_ACTIVITIES_DESCRIPTION = "The list of file activities in the current page";

}
