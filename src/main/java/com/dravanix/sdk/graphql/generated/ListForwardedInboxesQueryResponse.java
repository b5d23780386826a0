/*
 * Response wrapper whose accessor pulls the ForwardedInboxesGQL list out of the data map by
 * operation name, returning null when the map is null or lacks that key.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

public class ListForwardedInboxesQueryResponse extends GraphQLResult<Map<String, List<ForwardedInboxesGQL>>> {
    private static final String OPERATION_NAME = "listForwardedInboxes";

    public List<ForwardedInboxesGQL> listForwardedInboxes() {
        Map<String, List<ForwardedInboxesGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
