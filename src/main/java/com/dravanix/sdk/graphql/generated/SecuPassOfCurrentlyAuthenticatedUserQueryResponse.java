/*
 * Wraps the response to the secuPassOfCurrentlyAuthenticatedUser query, whose data map is keyed by
 * operation name.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

@SuppressWarnings("unused")
public class SecuPassOfCurrentlyAuthenticatedUserQueryResponse extends GraphQLResult<Map<String, SecuPassGQL>> {

    private static final String OPERATION_NAME = "secuPassOfCurrentlyAuthenticatedUser";

    /**
     * Returns SecuPass of the currently authenticated user if exists. Otherwise, returns NULL.
     */
    public SecuPassGQL secuPassOfCurrentlyAuthenticatedUser() {
        Map<String, SecuPassGQL> data = getData();
        // Returns null when the response has no data, when the key is missing, and when the server
        // sent null for it.
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
