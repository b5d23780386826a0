/*
 * Reads the existingDomainErrors query result. The data map from GraphQLResult is keyed by field
 * name, and existingDomainErrors() returns that entry, or null when the response had no data or
 * lacked the key.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

@SuppressWarnings("unused")
public class ExistingDomainErrorsQueryResponse extends GraphQLResult<Map<String, ExistingDomainErrorsGQL>> {

    private static final String OPERATION_NAME = "existingDomainErrors";

    public ExistingDomainErrorsGQL existingDomainErrors() {
        Map<String, ExistingDomainErrorsGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
