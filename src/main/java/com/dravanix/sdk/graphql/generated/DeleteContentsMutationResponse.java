/*
 * Returns the deleteContents payload from the response data map. It returns null when the response
 * has no data or no entry under that name.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class DeleteContentsMutationResponse extends GraphQLResult<Map<String, DeleteContentsPayloadGQL>> {
    private static final String OPERATION_NAME = "deleteContents";

    public DeleteContentsPayloadGQL deleteContents() {
        Map<String, DeleteContentsPayloadGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
