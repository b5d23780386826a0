/*
 * Unwraps a GraphQL query result for folder role assignments: getData() yields a map keyed by
 * response field, and the accessor returns the entry for the operation name, or null if data is
 * absent.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

public class ListAccessRolesAssignedForFolderQueryResponse extends GraphQLResult<Map<String, List<AssignedAccessRoleGQL>>> {
    private static final String OPERATION_NAME = "listAccessRolesAssignedForFolder";

    public List<AssignedAccessRoleGQL> listAccessRolesAssignedForFolder() {
        Map<String, List<AssignedAccessRoleGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
