/*
 * Fetches and registers the SecuPass of the user held in the UserContext through GraphQL. Both
 * methods build a generated request object and send it with GraphQLUtil.executeGraphQLRequest,
 * using the same current-user projection and turning request failures into DRAVANIXSecuPassException.
 * The query's response is then mapped to SecuPassGQL and converted to SecuPassV3, while the
 * mutation's response is discarded.
 */
package com.dravanix.sdk.base.spi.http.adapter;

import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.base.api.exception.DRAVANIXSecuPassException;
import com.dravanix.sdk.base.api.util.GraphQLUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.graphql.GraphQLModelMapper;
import com.dravanix.sdk.base.model.graphql.secuPassV3.SecuPassV3;
import com.dravanix.sdk.base.spi.graphql.ProjectionFactory;
import com.dravanix.sdk.graphql.generated.RegisterSecuPassMutationRequest;
import com.dravanix.sdk.graphql.generated.SecuPassGQL;
import com.dravanix.sdk.graphql.generated.SecuPassInputGQL;
import com.dravanix.sdk.graphql.generated.SecuPassOfCurrentlyAuthenticatedUserQueryRequest;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class GraphQLSecuPassAdapter {

    private final UserContext userContext;

    public SecuPassV3 findSecuPassForLoggedInUser() throws DRAVANIXSecuPassException, DRAVANIXCryptoException, IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        SecuPassOfCurrentlyAuthenticatedUserQueryRequest request = SecuPassOfCurrentlyAuthenticatedUserQueryRequest.builder().build();
        // The chain runs inside out: execute the query, extract the SecuPassGQL payload belonging
        // to this request, then convert it to SecuPassV3. The checked crypto and key-spec
        // exceptions declared on the method come from this chain.
        return SecuPassV3.from(GraphQLModelMapper.extractModelFromResponse(GraphQLUtil.executeGraphQLRequest(userContext, request, ProjectionFactory.secuPassOfCurrentUserProjectionRoot(), DRAVANIXSecuPassException::new), request, SecuPassGQL.class));
    }

    public void registerSecuPass(SecuPassInputGQL secuPassInput) throws DRAVANIXSecuPassException {
        RegisterSecuPassMutationRequest request = RegisterSecuPassMutationRequest.builder().setSecuPassInput(secuPassInput).build();
        // The response is never read, so success is signalled only by the absence of an exception.
        GraphQLUtil.executeGraphQLRequest(userContext, request, ProjectionFactory.secuPassOfCurrentUserProjectionRoot(), DRAVANIXSecuPassException::new);
    }
}
