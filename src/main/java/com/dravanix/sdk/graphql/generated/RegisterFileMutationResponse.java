/*
 * Wraps the result of the registerFile mutation. registerFile() looks up the data map under the
 * operation name and returns null when there is no data or the map has no such key.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class RegisterFileMutationResponse extends GraphQLResult<Map<String, RegisterFileOutputGQL>> {

    private static final String OPERATION_NAME = "registerFile";

    public RegisterFileOutputGQL registerFile() {
        Map<String, RegisterFileOutputGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
