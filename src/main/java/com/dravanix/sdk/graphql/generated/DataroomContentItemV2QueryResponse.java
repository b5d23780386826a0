/*
 * Reads the dataroomContentItemV2 entry from a GraphQL response whose data maps top-level field
 * names to items. It returns null when the response has no data or lacks that key.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

@SuppressWarnings("unused")
public class DataroomContentItemV2QueryResponse extends GraphQLResult<Map<String, DataroomContentItemGQL>> {

    private static final String OPERATION_NAME = "dataroomContentItemV2";

    /**
     * Returns the @see DataroomContentItemGQL
     * Item can be a File or a Folder
     */
    public DataroomContentItemGQL dataroomContentItemV2() {
        Map<String, DataroomContentItemGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }


}
