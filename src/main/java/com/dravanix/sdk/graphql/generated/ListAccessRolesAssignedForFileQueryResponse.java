/*
 * Typed view of a GraphQL result holding AssignedAccessRoleGQL lists keyed by operation name. The
 * accessor looks up listAccessRolesAssignedForFile and returns null when there is no data map or
 * no matching key.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

public class ListAccessRolesAssignedForFileQueryResponse extends GraphQLResult<Map<String, List<AssignedAccessRoleGQL>>>{

    private static final String OPERATION_NAME = "listAccessRolesAssignedForFile";

    public List<AssignedAccessRoleGQL> listAccessRolesAssignedForFile() {
        final Map<String, List<AssignedAccessRoleGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
