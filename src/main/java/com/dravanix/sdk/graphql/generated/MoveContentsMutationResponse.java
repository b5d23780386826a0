/*
 * Wraps a mutation result of a single Boolean keyed by operation name; the accessor yields null,
 * not false, when no data arrived.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class MoveContentsMutationResponse extends GraphQLResult<Map<String, Boolean>> {
    private static final String OPERATION_NAME = "moveContents";

    public Boolean moveContents() {
        Map<String, Boolean> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
