/*
 * Wraps the GraphQL result of the registerSecuPass mutation and exposes its single data entry,
 * typed as SecuPassGQL.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

@SuppressWarnings({"unused", "RedundantSuppression", "squid:CommentedOutCodeLine"})
public class RegisterSecuPassMutationResponse extends GraphQLResult<Map<String, SecuPassGQL>> {

    private static final String OPERATION_NAME = "registerSecuPass";

    public RegisterSecuPassMutationResponse() {}

    // Returns null both when the result has no data and when the data lacks the registerSecuPass
    // key.
    public SecuPassGQL registerSecuPass() {
        Map<String, SecuPassGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
