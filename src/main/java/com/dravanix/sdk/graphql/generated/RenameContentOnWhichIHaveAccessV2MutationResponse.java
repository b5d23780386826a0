/*
 * Wraps the GraphQL result of the renameContentOnWhichIHaveAccessV2 mutation and exposes its entry
 * as a DataroomContentItemGQL.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

@SuppressWarnings({"unused", "RedundantSuppression", "squid:CommentedOutCodeLine"})
public class RenameContentOnWhichIHaveAccessV2MutationResponse extends GraphQLResult<Map<String, DataroomContentItemGQL>> {

    private static final String OPERATION_NAME = "renameContentOnWhichIHaveAccessV2";

    public RenameContentOnWhichIHaveAccessV2MutationResponse() {}

    // Returns null when getData() is null or the map has no value under OPERATION_NAME.
    public DataroomContentItemGQL renameContentOnWhichIHaveAccessV2() {
        Map<String, DataroomContentItemGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
