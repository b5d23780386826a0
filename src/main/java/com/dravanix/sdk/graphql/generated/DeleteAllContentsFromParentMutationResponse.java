/*
 * Extracts the Boolean result of deleteAllContentsFromParent from the response data. It returns
 * null when data is absent or lacks that key, so unboxing the result unchecked can throw.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class DeleteAllContentsFromParentMutationResponse extends GraphQLResult<Map<String, Boolean>> {
    private static final String OPERATION_NAME = "deleteAllContentsFromParent";

    public Boolean deleteAllContentsFromParent() {
        Map<String, Boolean> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
