/*
 * Wraps the result of the assignAccessRoleV2 mutation. The accessor returns the list stored under
 * that operation name, or null when data is missing or lacks the key.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

public class AssignAccessRoleV2MutationResponse extends GraphQLResult<Map<String, List<AssignedAccessRoleGQL>>> {

    private static final String OPERATION_NAME = "assignAccessRoleV2";

    public List<AssignedAccessRoleGQL> assignAccessRoleV2() {
        Map<String, List<AssignedAccessRoleGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
