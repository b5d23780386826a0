/*
 * Turns a GraphQL response into ForwardedInboxesGQL objects by reading the list at the given data
 * path and converting each map item with the standard JSON mapper.
 */
package com.dravanix.sdk.global.spi;

import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.graphql.generated.ForwardedInboxesGQL;
import com.netflix.graphql.dgs.client.GraphQLResponse;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

@UtilityClass
public class GlobalServerProcessesSDKObjectMapper {
    public List<ForwardedInboxesGQL> mapApiReturnToListOfForwardedInboxes(GraphQLResponse apiResponse, String dataPath) throws GenericDRAVANIXException {
        try {
            // The cast is unchecked; a null result or a non-map item fails inside the try and is
            // wrapped below.
            return ((List<Map<String, Object>>) apiResponse.extractValueAsObject(dataPath, List.class))
                    .stream()
                    .map(item -> JsonMappers.STANDARD.convertValue(item, ForwardedInboxesGQL.class))
                    .collect(Collectors.toList());
        } catch(Exception e) {
            // Every failure, whether cast, null or conversion error, leaves as one
            // GenericDRAVANIXException carrying the original cause.
            throw new GenericDRAVANIXException("Parsing GraphQL api return to ForwardedInbox List failed", e);
        }
    }
}
