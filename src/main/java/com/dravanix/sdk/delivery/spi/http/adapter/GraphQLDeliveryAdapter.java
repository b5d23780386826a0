/*
 * Queries the GraphQL API for shares the current user has sent, limited to the given uuids, and
 * turns the answer into a per-share table of download counts. One request object is built and used
 * twice: first to run the query with the delivery-share projection, then to pull the typed
 * DeliveryShareGQL list out of the response. Failures surface as DRAVANIXDeliveryException.
 */
package com.dravanix.sdk.delivery.spi.http.adapter;

import com.dravanix.sdk.base.api.util.GraphQLUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.graphql.GraphQLModelMapper;
import com.dravanix.sdk.delivery.api.exception.DRAVANIXDeliveryException;
import com.dravanix.sdk.delivery.spi.graphql.ProjectionFactory;
import com.dravanix.sdk.graphql.generated.DeliveryGQL;
import com.dravanix.sdk.graphql.generated.DeliveryShareGQL;
import com.dravanix.sdk.graphql.generated.DeliverySharesIHaveSentQueryRequest;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class GraphQLDeliveryAdapter {

    private final UserContext userContext;

    public Map<String, Map<String, Long>> getDownloadAmounts(List<String> uuids) throws DRAVANIXDeliveryException {
        final var requestObject = DeliverySharesIHaveSentQueryRequest.builder()
                .setUuids(uuids).build();
        final var response = GraphQLUtil.executeGraphQLRequest(userContext, requestObject, ProjectionFactory.createDeliverySharesIHaveSentProjectionRoot(), DRAVANIXDeliveryException::new);
        final var shareInfos = GraphQLModelMapper.extractModelListFromResponse(response, requestObject, DeliveryShareGQL.class);

        // Result maps share uuid to a map from recipient email to download count, sized for the
        // number of returned shares.
        var result = Maps.<String, Map<String, Long>>newHashMapWithExpectedSize(shareInfos.size());
        for (DeliveryShareGQL share : shareInfos) {
            // Collectors.toMap throws IllegalStateException if one share lists the same recipient
            // email twice, and NullPointerException if a download amount is null; recipients A
            // with 2 downloads and B with 0 give {A=2, B=0}.
            var downloads = share.getDeliveries().stream()
                    .collect(Collectors.toMap(DeliveryGQL::getRecipientEmail, DeliveryGQL::getAmountOfDownloads));
            // If the response repeats a share uuid, the later entry overwrites the earlier one.
            result.put(share.getUuid(), downloads);
        }
        return result;
    }

}
