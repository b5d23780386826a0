/*
 * Gives typed access to the createFolder mutation result, returning the new folder as a content
 * item under the operation name, or null without data.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

/*
 * Response class for [Mutation] "createFolder"
 */
public class CreateFolderMutationResponse extends GraphQLResult<Map<String, DataroomContentItemGQL>> {

    private static final String OPERATION_NAME = "createFolder";

    @SuppressWarnings("unchecked")
    public DataroomContentItemGQL createFolder() {
        Map<String, DataroomContentItemGQL> result = getData();
        return result != null ? result.get(OPERATION_NAME) : null;
    }

}
