/*
 * Wraps the GraphQL result of the registerSecuPassX mutation and exposes its single data entry,
 * typed as SecuPassXGQL.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

@SuppressWarnings({"unused", "RedundantSuppression", "squid:CommentedOutCodeLine"})
public class RegisterSecuPassXMutationResponse extends GraphQLResult<Map<String, SecuPassXGQL>> {

    private static final String OPERATION_NAME = "registerSecuPassX";

    public RegisterSecuPassXMutationResponse() {}

    // Yields null when getData() is null or when no entry is stored under OPERATION_NAME.
    public SecuPassXGQL registerSecuPassX() {
        Map<String, SecuPassXGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
