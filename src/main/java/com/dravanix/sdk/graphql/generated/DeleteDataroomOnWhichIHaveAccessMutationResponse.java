/*
 * Pulls the DataroomGQL returned by deleteDataroomOnWhichIHaveAccess out of the response data map.
 * It returns null when data is missing or has no entry under that name.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class DeleteDataroomOnWhichIHaveAccessMutationResponse extends GraphQLResult<Map<String, DataroomGQL>> {
    private static final String OPERATION_NAME = "deleteDataroomOnWhichIHaveAccess";

    public DataroomGQL deleteDataroomOnWhichIHaveAccess() {
        Map<String, DataroomGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
