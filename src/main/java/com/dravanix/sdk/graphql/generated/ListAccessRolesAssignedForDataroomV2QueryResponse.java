/*
 * Reads a GraphQL result whose data is a map from operation name to a list of
 * AssignedAccessRoleGQL. The accessor returns the entry keyed
 * listAccessRolesAssignedForDataroomV2, or null if either the data or the entry is missing.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

public class ListAccessRolesAssignedForDataroomV2QueryResponse
        extends GraphQLResult<Map<String, List<AssignedAccessRoleGQL>>> {

    private static final String OPERATION_NAME = "listAccessRolesAssignedForDataroomV2";

    public List<AssignedAccessRoleGQL> listAccessRolesAssignedForDataroomV2() {
        Map<String, List<AssignedAccessRoleGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
