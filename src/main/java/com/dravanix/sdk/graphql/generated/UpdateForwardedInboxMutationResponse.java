/*
 * Reads the boolean result of the updateForwardedInbox mutation from the response data map. It
 * returns null when there is no data or no such entry, so null does not mean false.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class UpdateForwardedInboxMutationResponse extends GraphQLResult<Map<String, Boolean>> {
    private static final String OPERATION_NAME = "updateForwardedInbox";

    public Boolean updateForwardedInbox() {
        Map<String, Boolean> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
