/*
 * Common read view over paginated results. Jackson picks the concrete class from the __typename
 * property through GraphqlJacksonTypeIdResolver, and every implementing class exposes its items
 * and paging values through these getters.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import java.util.List;

import javax.validation.constraints.NotNull;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "__typename")
@JsonTypeIdResolver(GraphqlJacksonTypeIdResolver.class)
public interface PaginatedGQL {

    @NotNull List<? extends PageableGQL> getItems();

    int getPageSize();

    int getPage();

    boolean getHasBefore();

    boolean getHasAfter();

}
