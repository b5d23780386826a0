/*
 * Sends the forwarded-inbox GraphQL operations for one user context. Add and remove share one
 * mutation builder that differs only in the update action. Listing runs a query with the
 * address-only projection and reduces the parsed results to plain address strings. Each call gives
 * GraphQLUtil a factory that wraps error messages in an exception named after the request's
 * operation.
 */
package com.dravanix.sdk.global.spi.http.adapter;

import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.api.util.GraphQLUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.global.api.exception.DRAVANIXGlobalServerProcessesException;
import com.dravanix.sdk.global.spi.GlobalServerProcessesSDKObjectMapper;
import com.dravanix.sdk.global.spi.graphql.ProjectionFactory;
import com.dravanix.sdk.graphql.generated.ForwardedInboxesGQL;
import com.dravanix.sdk.graphql.generated.InboxOwnerUpdateActionGQL;
import com.dravanix.sdk.graphql.generated.ListForwardedInboxesQueryRequest;
import com.dravanix.sdk.graphql.generated.UpdateForwardedInboxInputGQL;
import com.dravanix.sdk.graphql.generated.UpdateForwardedInboxMutationRequest;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(onConstructor_ = @SuppressFBWarnings(justification = "generated code"))
public class InboxAdapter {
    private final UserContext userContext;

    public void addForwardedInboxes(List<String> inboxOwnerAddresses) throws DRAVANIXGlobalServerProcessesException, GenericDRAVANIXException {
        doUpdateForwardedInboxes(inboxOwnerAddresses, InboxOwnerUpdateActionGQL.ADD);
    }

    /**
     * Builds one mutation with one input item per address, all using the same action, so [a, b]
     * with REMOVE becomes two REMOVE items in a single request; an empty list yields a request
     * with no items.
     */
    private void doUpdateForwardedInboxes(List<String> inboxOwnerAddresses, InboxOwnerUpdateActionGQL action) throws DRAVANIXGlobalServerProcessesException, GenericDRAVANIXException {
        var request = UpdateForwardedInboxMutationRequest.builder()
                .setUpdateForwardedInboxInput(
                    inboxOwnerAddresses.stream()
                            .map(address -> UpdateForwardedInboxInputGQL.builder().setForInboxOwnerAddress(address).setUpdateAction(action).build())
                            .collect(Collectors.toList())
                )
                .build();

        // The null projection and the discarded return value mean nothing from the mutation's
        // response is read here.
        GraphQLUtil.executeGraphQLRequest(
                userContext,
                request,
                null,
                errors -> new DRAVANIXGlobalServerProcessesException(request.getOperationName(), errors)
        );
    }

    public List<String> getAllForwardedInboxes() throws DRAVANIXGlobalServerProcessesException, GenericDRAVANIXException {
        var request = ListForwardedInboxesQueryRequest.builder().build();

        // The mapper reads the list under "listForwardedInboxes", and each result is reduced to
        // its owner address, keeping the order the server returned.
        return GlobalServerProcessesSDKObjectMapper.mapApiReturnToListOfForwardedInboxes(
                GraphQLUtil.executeGraphQLRequest(
                        userContext,
                        request,
                        ProjectionFactory.createListForwardedInboxesProjectionRoot(),
                        errors -> new DRAVANIXGlobalServerProcessesException(request.getOperationName(), errors)
                ),
                "listForwardedInboxes"
        ).stream().map(ForwardedInboxesGQL::getInboxOwnerAddress).collect(Collectors.toList());
    }

    public void removeForwardedInboxes(List<String> inboxOwnerAddresses) throws GenericDRAVANIXException, DRAVANIXGlobalServerProcessesException {
        doUpdateForwardedInboxes(inboxOwnerAddresses, InboxOwnerUpdateActionGQL.REMOVE);
    }
}
