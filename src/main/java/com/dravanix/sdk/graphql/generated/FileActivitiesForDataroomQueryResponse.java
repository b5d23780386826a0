/*
 * Reads the fileActivitiesForDataroom query result, one page of file activities, from the
 * GraphQLResult data map under that key. It returns null when there is no data or no entry.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

@SuppressWarnings("unused")
public class FileActivitiesForDataroomQueryResponse extends GraphQLResult<Map<String, PaginatedFileActivitiesGQL>> {

    private static final String OPERATION_NAME = "fileActivitiesForDataroom";

    public PaginatedFileActivitiesGQL fileActivitiesForDataroom() {
        Map<String, PaginatedFileActivitiesGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
