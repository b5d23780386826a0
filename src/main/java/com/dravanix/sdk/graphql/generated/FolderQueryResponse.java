/*
 * Typed result of the folder query: the data map is keyed by operation name, and folder() reads
 * the entry stored under "folder".
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class FolderQueryResponse extends GraphQLResult<Map<String, FolderGQL>> {

    private static final String OPERATION_NAME = "folder";

    /**
     * Returns the folder from the response data, or null if there is no data.
     */
    public FolderGQL folder() {
        Map<String, FolderGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
