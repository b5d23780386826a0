/*
 * Unwraps the paginated dataroom content result: getData() gives a map from field name to
 * PaginatedDataroomContentGQL, and the accessor returns the entry under the operation name, or
 * null without data.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class ListContentFromDataroomOnWhichIHaveAccessV2QueryResponse extends GraphQLResult<Map<String, PaginatedDataroomContentGQL>> {
    private static final String OPERATION_NAME = "listContentFromDataroomOnWhichIHaveAccessV2";

    public PaginatedDataroomContentGQL listContentFromDataroomOnWhichIHaveAccessV2() {
        Map<String, PaginatedDataroomContentGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
