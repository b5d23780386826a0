/*
 * Typed wrapper for a GraphQL query result whose data maps field names to role lists; the accessor
 * fetches the list stored under the fixed operation name, or null when no data arrived.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

public class ListAccessRolesAssignedForFileV2QueryResponse extends GraphQLResult<Map<String, List<AssignedAccessRoleGQL>>> {
    private static final String OPERATION_NAME = "listAccessRolesAssignedForFileV2";

    public List<AssignedAccessRoleGQL> listAccessRolesAssignedForFileV2() {
        Map<String, List<AssignedAccessRoleGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
