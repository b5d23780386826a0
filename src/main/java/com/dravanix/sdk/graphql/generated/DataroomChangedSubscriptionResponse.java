/*
 * Unwraps one dataroomChanged subscription message; the data map's entry under the operation name
 * becomes the change event, and a missing data map yields null.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

/*
 * Response class for [Subscription] "dataroomChanged"
 */
public class DataroomChangedSubscriptionResponse extends GraphQLResult<Map<String, DataroomChangedGQL>> {

    private static final String OPERATION_NAME = "dataroomChanged";

    @SuppressWarnings("unchecked")
    public DataroomChangedGQL dataroomChanged() {
        Map<String, DataroomChangedGQL> result = getData();
        return result != null ? result.get(OPERATION_NAME) : null;
    }

}
