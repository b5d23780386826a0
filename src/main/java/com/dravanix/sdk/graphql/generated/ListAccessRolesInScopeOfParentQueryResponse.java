/*
 * Holds a GraphQL query result of assigned roles; the accessor looks the list up by the fixed
 * operation name, so a data map keyed any other way yields null.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

public class ListAccessRolesInScopeOfParentQueryResponse extends GraphQLResult<Map<String, List<AssignedAccessRoleGQL>>> {
    private static final String OPERATION_NAME = "listAccessRolesInScopeOfParent";

    public List<AssignedAccessRoleGQL> listAccessRolesInScopeOfParent() {
        Map<String, List<AssignedAccessRoleGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
