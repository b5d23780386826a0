/*
 * Runs GraphQL requests through a client built from a UserContext and turns any GraphQL errors in
 * the response into an exception type the caller chooses. The two typed-request overloads render a
 * GraphQLOperationRequest and an optional projection into a query string. The raw overload sends a
 * prepared query body with its variables. Every path sends the response through checkForErrors
 * before returning it, so a returned response never reports errors. The exception factory receives
 * only the error messages, while the full response goes only to the debug log.
 */
package com.dravanix.sdk.base.api.util;

import com.dravanix.sdk.base.api.exception.GenericGraphQLException;
import com.dravanix.sdk.base.model.UserContext;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLOperationRequest;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequest;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;
import com.netflix.graphql.dgs.client.GraphQLError;
import com.netflix.graphql.dgs.client.GraphQLResponse;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@UtilityClass
public final class GraphQLUtil {

    /**
     * Returns without effect when the response has no errors. Otherwise it logs the whole response
     * at debug level and throws the exception that the factory builds from the error messages,
     * kept in the order the response lists them.
     */
    public static <T extends GenericGraphQLException> void checkForErrors(GraphQLResponse graphQLResponse, Function<List<String>, T> exceptionFactory) throws T {
        var hasGraphQLErrors = graphQLResponse.hasErrors();
        if (!hasGraphQLErrors) {
            return;
        }
        log.debug("GraphQL full error: {}", graphQLResponse);
        throw exceptionFactory.apply(graphQLResponse.getErrors().stream().map(GraphQLError::getMessage).toList());
    }

    public static <T extends GenericGraphQLException> GraphQLResponse executeGraphQLRequestWithCustomTimeout(UserContext userContext,
                                                                                                             GraphQLOperationRequest operationRequest,
                                                                                                             @Nullable GraphQLResponseProjection projection,
                                                                                                             Function<List<String>, T> exceptionFactory,
                                                                                                             Integer customTimeout) throws T {
        var graphQLRequest = new GraphQLRequest(operationRequest, projection);
        // The timeout is passed to createGraphQLClient as given, and the no-timeout overload below
        // passes null here.
        GraphQLResponse response = userContext.createGraphQLClient(customTimeout).executeQuery(graphQLRequest.toQueryString());
        checkForErrors(response, exceptionFactory);
        return response;
    }

    public static <T extends GenericGraphQLException> GraphQLResponse executeGraphQLRequest(UserContext userContext,
                                                                                            GraphQLOperationRequest operationRequest,
                                                                                            @Nullable GraphQLResponseProjection projection,
                                                                                            Function<List<String>, T> exceptionFactory) throws T {
       // Delegates with a null timeout, so both typed overloads share the same query rendering and
       // error check.
       return executeGraphQLRequestWithCustomTimeout(userContext, operationRequest, projection, exceptionFactory, null);
    }

    public static <T extends GenericGraphQLException> GraphQLResponse executeGraphQLRequest(UserContext userContext,
                                                                                            String queryBody,
                                                                                            Map<String, Object> variables,
                                                                                            Function<List<String>, T> exceptionFactory) throws T {
        // Unlike the typed path, this builds the client without a timeout argument and sends the
        // body and variables unchanged.
        GraphQLResponse response = userContext.createGraphQLClient().executeQuery(queryBody, variables);
        checkForErrors(response, exceptionFactory);
        return response;
    }

}
