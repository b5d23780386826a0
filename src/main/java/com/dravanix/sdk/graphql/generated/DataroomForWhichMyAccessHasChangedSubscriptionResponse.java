/*
 * Wraps a subscription result whose data maps operation names to access-change events.
 * dataroomForWhichMyAccessHasChanged returns the entry stored under that operation name, or null
 * when the data is missing or lacks that key.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class DataroomForWhichMyAccessHasChangedSubscriptionResponse extends GraphQLResult<Map<String, AccessToDataroomChangedGQL>> {
    private static final String OPERATION_NAME = "dataroomForWhichMyAccessHasChanged";

    public DataroomForWhichMyAccessHasChangedSubscriptionResponse() {
    }

    public AccessToDataroomChangedGQL dataroomForWhichMyAccessHasChanged() {
        Map<String, AccessToDataroomChangedGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
