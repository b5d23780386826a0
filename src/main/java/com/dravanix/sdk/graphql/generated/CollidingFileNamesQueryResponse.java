/*
 * Reads the collidingFileNames query result; the accessor returns the list of names stored under
 * the operation name in the data map, or null when there is no data.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

/*
 * Response class for [Query] "collidingFileNames"
 */
public class CollidingFileNamesQueryResponse extends GraphQLResult<Map<String, List<String>>> {

    private static final String OPERATION_NAME = "collidingFileNames";

    @SuppressWarnings("unchecked")
    public List<String> collidingFileNames() {
        Map<String, List<String>> result = getData();
        return result != null ? result.get(OPERATION_NAME) : null;
    }

}
