/*
 * Wraps the GraphQL result of the registerUserFileEncryptionKeys mutation, whose data holds a list
 * of UserFileEncryptedKeyGQL under the operation name.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "RedundantSuppression", "squid:CommentedOutCodeLine"})
public class RegisterUserFileEncryptionKeysMutationResponse extends GraphQLResult<Map<String, List<UserFileEncryptedKeyGQL>>> {

    private static final String OPERATION_NAME = "registerUserFileEncryptionKeys";

    public RegisterUserFileEncryptionKeysMutationResponse() {}

    // A missing data map and a missing key both produce null rather than an empty list.
    public List<UserFileEncryptedKeyGQL> registerUserFileEncryptionKeys() {
        Map<String, List<UserFileEncryptedKeyGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
