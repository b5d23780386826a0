/*
 * Reads a paginated search result from a GraphQL response; the accessor returns the
 * PaginatedSearchResultGQL under the operation name, or null when there is no data or no such
 * entry.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class ListSearchResultsToWhichIHaveAccessQueryResponse extends GraphQLResult<Map<String, PaginatedSearchResultGQL>> {
    private static final String OPERATION_NAME = "listSearchResultsToWhichIHaveAccess";

    public PaginatedSearchResultGQL listSearchResultsToWhichIHaveAccess() {
        Map<String, PaginatedSearchResultGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
