/*
 * Reads the revokeAccessForFolder result out of a GraphQL response whose data maps each operation
 * name to its payload.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

@SuppressWarnings("unused")
public class RevokeAccessForFolderMutationResponse extends GraphQLResult<Map<String, RevokeAccessForFolderPayloadGQL>> {

    private static final String OPERATION_NAME = "revokeAccessForFolder";

    public RevokeAccessForFolderPayloadGQL revokeAccessForFolder() {
        Map<String, RevokeAccessForFolderPayloadGQL> data = getData();
        // Null when the response carries no data or the map has no entry under that key.
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
