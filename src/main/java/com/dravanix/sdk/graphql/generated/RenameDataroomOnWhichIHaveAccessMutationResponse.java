/*
 * Wraps the GraphQL result of the renameDataroomOnWhichIHaveAccess mutation and exposes its entry
 * as a DataroomGQL.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

@SuppressWarnings({"unused", "RedundantSuppression", "squid:CommentedOutCodeLine"})
public class RenameDataroomOnWhichIHaveAccessMutationResponse extends GraphQLResult<Map<String, DataroomGQL>> {

    private static final String OPERATION_NAME = "renameDataroomOnWhichIHaveAccess";

    public RenameDataroomOnWhichIHaveAccessMutationResponse() {}

    // Returns null if there is no data or no entry under OPERATION_NAME.
    public DataroomGQL renameDataroomOnWhichIHaveAccess() {
        Map<String, DataroomGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
