/*
 * Reads the revokeAllAccessesOfUser result from a GraphQL response whose data maps each operation
 * name to its payload.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

@SuppressWarnings("unused")
public class RevokeAllAccessesOfUserMutationResponse extends GraphQLResult<Map<String, RevokeAllAccessesOfUserPayloadGQL>> {

    private static final String OPERATION_NAME = "revokeAllAccessesOfUser";

    public RevokeAllAccessesOfUserPayloadGQL revokeAllAccessesOfUser() {
        Map<String, RevokeAllAccessesOfUserPayloadGQL> data = getData();
        // Null when there is no data or the map has no entry under that key.
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
