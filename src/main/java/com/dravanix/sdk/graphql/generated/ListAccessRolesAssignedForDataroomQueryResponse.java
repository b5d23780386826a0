/*
 * Wraps a GraphQL result whose data maps operation names to lists of AssignedAccessRoleGQL. The
 * accessor returns the list stored under listAccessRolesAssignedForDataroom, or null when the
 * result has no data or no such entry.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

public class ListAccessRolesAssignedForDataroomQueryResponse extends GraphQLResult<Map<String, List<AssignedAccessRoleGQL>>> {

    private static final String OPERATION_NAME = "listAccessRolesAssignedForDataroom";

    public List<AssignedAccessRoleGQL> listAccessRolesAssignedForDataroom() {
        Map<String, List<AssignedAccessRoleGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
