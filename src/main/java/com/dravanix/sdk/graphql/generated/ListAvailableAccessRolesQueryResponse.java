/*
 * Typed GraphQL response for available access roles; the accessor returns the list of
 * AvailableAccessRoleGQL found under the operation name in the data map, or null when data is
 * null.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

public class ListAvailableAccessRolesQueryResponse extends GraphQLResult<Map<String, List<AvailableAccessRoleGQL>>> {
    private static final String OPERATION_NAME = "listAvailableAccessRoles";

    public List<AvailableAccessRoleGQL> listAvailableAccessRoles() {
        Map<String, List<AvailableAccessRoleGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
