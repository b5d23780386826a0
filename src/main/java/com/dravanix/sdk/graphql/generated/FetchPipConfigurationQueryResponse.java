/*
 * Reads the fetchPipConfiguration query result by looking up that key in the GraphQLResult data
 * map. It returns null when data is absent or lacks the entry.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

@SuppressWarnings("unused")
public class FetchPipConfigurationQueryResponse extends GraphQLResult<Map<String, PipConfigurationContentGQL>> {

    private static final String OPERATION_NAME = "fetchPipConfiguration";

    public PipConfigurationContentGQL fetchPipConfiguration() {
        Map<String, PipConfigurationContentGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
