/*
 * Unwraps the dataroomContentChangedV2 subscription result, which carries the same event type as
 * the first version under a different operation key; returns null when there is no data or no such
 * entry.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class DataroomContentChangedV2SubscriptionResponse extends GraphQLResult<Map<String, DataroomContentChangedGQL>> {

    private static final String OPERATION_NAME = "dataroomContentChangedV2";

    public DataroomContentChangedGQL dataroomContentChangedV2() {
        Map<String, DataroomContentChangedGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
