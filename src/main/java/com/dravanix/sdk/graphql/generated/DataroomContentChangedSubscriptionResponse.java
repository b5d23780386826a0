/*
 * Unwraps the dataroomContentChanged subscription result: the data map is keyed by operation name,
 * and the accessor returns that entry, or null when no data arrived.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class DataroomContentChangedSubscriptionResponse extends GraphQLResult<Map<String, DataroomContentChangedGQL>> {

    private static final String OPERATION_NAME = "dataroomContentChanged";

    public DataroomContentChangedGQL dataroomContentChanged() {
        Map<String, DataroomContentChangedGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
