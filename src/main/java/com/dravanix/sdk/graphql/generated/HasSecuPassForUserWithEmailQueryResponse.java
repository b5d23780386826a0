/*
 * Typed result whose data map holds one Boolean under the operation name. The accessor returns
 * that entry, or null when the response has no data or no such key.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class HasSecuPassForUserWithEmailQueryResponse extends GraphQLResult<Map<String, Boolean>> {

    private static final String OPERATION_NAME = "hasSecuPassForUserWithEmail";

    /**
     * Whether a user with the given e-mail address has a SecuPass account, or null if there is no data.
     */
    public Boolean hasSecuPassForUserWithEmail() {
        Map<String, Boolean> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
