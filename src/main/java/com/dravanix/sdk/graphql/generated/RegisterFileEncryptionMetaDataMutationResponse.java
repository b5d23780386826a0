/*
 * Wraps the result of the registerFileEncryptionMetaData mutation. The data map is keyed by that
 * operation name, and the accessor returns its entry, or null when there is no data or no such
 * key.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.Map;

public class RegisterFileEncryptionMetaDataMutationResponse extends GraphQLResult<Map<String, FileEncryptionMetaDataGQL>> {

    private static final String OPERATION_NAME = "registerFileEncryptionMetaData";

    public FileEncryptionMetaDataGQL registerFileEncryptionMetaData() {
        Map<String, FileEncryptionMetaDataGQL> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
