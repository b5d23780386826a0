/*
 * Reads the dataroom query result from the response data map under the key dataroom. It yields
 * null when there is no data or no such entry.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class DataroomQueryResponse extends GraphQLResult<Map<String, DataroomGQL>> {
    private static final String OPERATION_NAME = "dataroom";

    public DataroomGQL dataroom() {
        Map<String, DataroomGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
