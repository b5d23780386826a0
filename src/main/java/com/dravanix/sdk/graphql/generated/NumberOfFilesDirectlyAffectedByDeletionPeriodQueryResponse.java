/*
 * Query response holding a Long count under the operation name; the accessor returns the boxed
 * value, or null when data is absent, so unboxing needs a null check.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class NumberOfFilesDirectlyAffectedByDeletionPeriodQueryResponse extends GraphQLResult<Map<String, Long>> {
    private static final String OPERATION_NAME = "numberOfFilesDirectlyAffectedByDeletionPeriod";

    public Long numberOfFilesDirectlyAffectedByDeletionPeriod() {
        Map<String, Long> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
