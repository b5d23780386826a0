/*
 * Wraps the result of the parent query. parent() returns the entry stored under the "parent" key
 * in the response data map, or null when no data map was received.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

@SuppressWarnings("unchecked")
public class ParentQueryResponse extends GraphQLResult<Map<String, ParentGQL>> {

    private static final String OPERATION_NAME = "parent";

    public ParentGQL parent() {
        com.dravanix.sdk.graphql.generated.ParentQueryResponse data = this;
        Map<String, ParentGQL> data1 = data.getData();

        return data1 != null ? data1.get(OPERATION_NAME) : null;
    }
}
