/*
 * Holds the result of the file query. The data map is keyed by operation name, and file() returns
 * the FileGQL stored under "file".
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class FileQueryResponse extends GraphQLResult<Map<String, FileGQL>> {

    private static final String OPERATION_NAME = "file";

    public FileQueryResponse() {
    }

    public FileGQL file() {
        Map<String, FileGQL> data = getData();
        // Returns null when the response has no data, or when the map has no "file" entry.
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
