/*
 * Wraps a GraphQL result whose data maps operation names to files; fileV2() returns the "fileV2"
 * entry, or null when data or that entry is absent.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class FileV2QueryResponse extends GraphQLResult<Map<String, FileGQL>> {

    private static final String OPERATION_NAME = "fileV2";

    public FileGQL fileV2() {
        Map<String, FileGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
