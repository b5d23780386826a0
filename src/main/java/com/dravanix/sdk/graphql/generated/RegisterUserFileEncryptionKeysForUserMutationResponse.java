/*
 * Wraps the GraphQL result of the registerUserFileEncryptionKeysForUser mutation, whose data maps
 * the operation name to a list of UserFileEncryptedKeyGQL.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "RedundantSuppression", "squid:CommentedOutCodeLine"})
public class RegisterUserFileEncryptionKeysForUserMutationResponse extends GraphQLResult<Map<String, List<UserFileEncryptedKeyGQL>>> {

    private static final String OPERATION_NAME = "registerUserFileEncryptionKeysForUser";

    public RegisterUserFileEncryptionKeysForUserMutationResponse() {}

    // Looks the list up under OPERATION_NAME, which must equal the mutation's field name in the
    // response; returns null if the data or the key is missing.
    public List<UserFileEncryptedKeyGQL> registerUserFileEncryptionKeysForUser() {
        Map<String, List<UserFileEncryptedKeyGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
