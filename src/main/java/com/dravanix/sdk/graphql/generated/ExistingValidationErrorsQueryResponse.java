/*
 * Reads the existingValidationErrors query result by taking that key from the GraphQLResult data
 * map. It returns null when the response carried no data or no such entry.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

@SuppressWarnings("unused")
public class ExistingValidationErrorsQueryResponse extends GraphQLResult<Map<String, ExistingValidationErrorsGQL>> {

    private static final String OPERATION_NAME = "existingValidationErrors";

    public ExistingValidationErrorsGQL existingValidationErrors() {
        Map<String, ExistingValidationErrorsGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
