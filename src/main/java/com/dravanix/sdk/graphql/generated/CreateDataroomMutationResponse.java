/*
 * Gives typed access to the createDataroom mutation result, returning the created dataroom stored
 * under the operation name, or null if the response has no data.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

/*
 * Response class for [Mutation] "createDataroom"
 */
public class CreateDataroomMutationResponse extends GraphQLResult<Map<String, DataroomGQL>> {

    private static final String OPERATION_NAME = "createDataroom";

    @SuppressWarnings("unchecked")
    public DataroomGQL createDataroom() {
        Map<String, DataroomGQL> result = getData();
        return result != null ? result.get(OPERATION_NAME) : null;
    }

}
