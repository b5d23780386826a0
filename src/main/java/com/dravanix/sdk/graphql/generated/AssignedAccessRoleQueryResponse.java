/*
 * Wraps the result of the assignedAccessRole query; the accessor looks up the role under the
 * operation name in the data map and returns null when no data came back.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

/*
 * Response class for [Query] "assignedAccessRole"
 */
public class AssignedAccessRoleQueryResponse extends GraphQLResult<Map<String, AssignedAccessRoleGQL>> {

    private static final String OPERATION_NAME = "assignedAccessRole";

    @SuppressWarnings("unchecked")
    public AssignedAccessRoleGQL assignedAccessRole() {
        Map<String, AssignedAccessRoleGQL> result = getData();
        return result != null ? result.get(OPERATION_NAME) : null;
    }

}
