/*
 * Wraps the GraphQL result of the registerUserFileEncryptionKeysOnly mutation, whose data maps the
 * operation name to a list of SecuPassPublicKeyInformationGQL.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResult;

import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "RedundantSuppression", "squid:CommentedOutCodeLine"})
public class RegisterUserFileEncryptionKeysOnlyMutationResponse extends GraphQLResult<Map<String, List<SecuPassPublicKeyInformationGQL>>> {

    private static final String OPERATION_NAME = "registerUserFileEncryptionKeysOnly";

    public RegisterUserFileEncryptionKeysOnlyMutationResponse() {}

    // Returns null, not an empty list, when the result carries no data or has no entry for
    // OPERATION_NAME.
    public List<SecuPassPublicKeyInformationGQL> registerUserFileEncryptionKeysOnly() {
        Map<String, List<SecuPassPublicKeyInformationGQL>> data = getData();
        return data != null ? data.get(OPERATION_NAME) : null;
    }

}
