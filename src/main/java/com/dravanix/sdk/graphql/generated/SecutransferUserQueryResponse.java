/*
 * Wraps the result of the secutransferUser query. secutransferUser() looks up its entry in the
 * data map by operation name and returns null when data is absent or lacks that key.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class SecutransferUserQueryResponse extends GraphQLResult<Map<String, SecutransferUserGQL>> {

    private static final String OPERATION_NAME = "secutransferUser";

    public SecutransferUserGQL secutransferUser() {
        Map<String, SecutransferUserGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
