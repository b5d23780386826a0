/*
 * Mutation response carrying one Boolean under the operation name; the accessor returns it boxed,
 * so callers must handle null before unboxing.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class MoveAllContentsFromParentMutationResponse extends GraphQLResult<Map<String, Boolean>> {
    private static final String OPERATION_NAME = "moveAllContentsFromParent";

    public Boolean moveAllContentsFromParent() {
        Map<String, Boolean> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
