/*
 * Wraps the result of the registerFileV2 mutation, whose data map holds the payload under the
 * operation's name. registerFileV2() pulls that payload out and returns null when the response has
 * no data.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class RegisterFileV2MutationResponse extends GraphQLResult<Map<String, RegisterFileV2OutputGQL>> {

    private static final String OPERATION_NAME = "registerFileV2";

    public RegisterFileV2OutputGQL registerFileV2() {
        Map<String, RegisterFileV2OutputGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }
}
