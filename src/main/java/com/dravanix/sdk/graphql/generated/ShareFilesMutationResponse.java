/*
 * Wraps the result of the shareFiles mutation. shareFiles() takes the list of dataroom content
 * items from the data map under that operation name, and returns null when data or the key is
 * missing.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

public class ShareFilesMutationResponse extends GraphQLResult<Map<String, List<DataroomContentItemGQL>>> {

    private static final String OPERATION_NAME = "shareFiles";

    public List<DataroomContentItemGQL> shareFiles() {
        Map<String, List<DataroomContentItemGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
