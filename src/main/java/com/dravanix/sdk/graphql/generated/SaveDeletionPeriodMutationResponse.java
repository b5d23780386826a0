/*
 * Reads the Boolean result of saveDeletionPeriod from a GraphQL response's data map.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

@SuppressWarnings("unused")
public class SaveDeletionPeriodMutationResponse extends GraphQLResult<Map<String, Boolean>> {

    private static final String OPERATION_NAME = "saveDeletionPeriod";

    public Boolean saveDeletionPeriod() {
        Map<String, Boolean> data = getData();
        // Returns null when the data or the key is missing, so unboxing the result straight to
        // boolean would throw.
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
