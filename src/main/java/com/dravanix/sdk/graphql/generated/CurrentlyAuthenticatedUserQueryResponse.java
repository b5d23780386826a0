/*
 * Reads the currentlyAuthenticatedUser query result, returning the user found under the operation
 * name, or null when the response carries no data or no such entry.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

/*
 * Response class for [Query] "currentlyAuthenticatedUser"
 */
public class CurrentlyAuthenticatedUserQueryResponse extends GraphQLResult<Map<String, SecutransferUserGQL>> {

    private static final String OPERATION_NAME = "currentlyAuthenticatedUser";

    @SuppressWarnings("unchecked")
    public SecutransferUserGQL currentlyAuthenticatedUser() {
        Map<String, SecutransferUserGQL> result = getData();
        return result != null ? result.get(OPERATION_NAME) : null;
    }

}
