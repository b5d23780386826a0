/*
 * Wraps the GraphQL result of the removeDeletionPeriod mutation, whose data maps the operation
 * name to a Boolean.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

@SuppressWarnings({"unused", "RedundantSuppression", "squid:CommentedOutCodeLine"})
public class RemoveDeletionPeriodMutationResponse extends GraphQLResult<Map<String, Boolean>> {

    private static final String OPERATION_NAME = "removeDeletionPeriod";

    public RemoveDeletionPeriodMutationResponse() {}

    // The result can be null when the data or the key is missing, so unboxing it straight into a
    // boolean can throw NullPointerException.
    public Boolean removeDeletionPeriod() {
        Map<String, Boolean> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
