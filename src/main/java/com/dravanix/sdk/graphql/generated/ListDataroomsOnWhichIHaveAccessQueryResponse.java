/*
 * Typed response for the listDataroomsOnWhichIHaveAccess query; the accessor returns the
 * DataroomGQL list held under the operation name, or null if the response carried no data map.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

public class ListDataroomsOnWhichIHaveAccessQueryResponse extends GraphQLResult<Map<String, List<DataroomGQL>>> {
    private static final String OPERATION_NAME = "listDataroomsOnWhichIHaveAccess";

    public List<DataroomGQL> listDataroomsOnWhichIHaveAccess() {
        Map<String, List<DataroomGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
