/*
 * Wraps the result of the assignAccessRole mutation. The accessor reads the list stored under that
 * operation name and returns null when data or the key is absent.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

public class AssignAccessRoleMutationResponse extends GraphQLResult<Map<String, List<AssignedAccessRoleGQL>>> {

    private static final String OPERATION_NAME = "assignAccessRole";

    public List<AssignedAccessRoleGQL> assignAccessRole() {
        Map<String, List<AssignedAccessRoleGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
