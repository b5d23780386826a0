/*
 * Reads the deliverySharesIHaveSent result from a GraphQL response whose data maps operation names
 * to share lists, and returns null when the data or its entry is missing.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class DeliverySharesIHaveSentQueryResponse extends GraphQLResult<Map<String, List<DeliveryShareGQL>>> {

    private static final String OPERATION_NAME = "deliverySharesIHaveSent";

    public List<DeliveryShareGQL> deliverySharesIHaveSent() {
        Map<String, List<DeliveryShareGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
