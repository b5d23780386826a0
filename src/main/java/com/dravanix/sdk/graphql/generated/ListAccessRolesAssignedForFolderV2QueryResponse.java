/*
 * Wraps the response to the V2 folder role-assignment query; the accessor reads the role list from
 * the data map under the operation name, returning null both when data is missing and when that
 * key is absent.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

public class ListAccessRolesAssignedForFolderV2QueryResponse extends GraphQLResult<Map<String, List<AssignedAccessRoleGQL>>> {
    private static final String OPERATION_NAME = "listAccessRolesAssignedForFolderV2";

    public List<AssignedAccessRoleGQL> listAccessRolesAssignedForFolderV2() {
        Map<String, List<AssignedAccessRoleGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
