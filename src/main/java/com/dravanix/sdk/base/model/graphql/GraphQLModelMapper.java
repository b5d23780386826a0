/*
 * Converts the data section of a DGS GraphQL response into model objects by taking the entry keyed
 * by the operation name. The request-based overloads only read the operation name and delegate.
 * The list variant reuses the single-value path to get the raw list, then converts each element.
 */
package com.dravanix.sdk.base.model.graphql;

import com.dravanix.camel.mapper.JsonMappers;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLOperationRequest;
import com.netflix.graphql.dgs.client.GraphQLResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.experimental.UtilityClass;

@UtilityClass
public class GraphQLModelMapper {

    public static <T> T extractModelFromResponse(GraphQLResponse response, String operationName, Class<T> modelClass) {
        return JsonMappers.STANDARD.convertValue(response.getData().get(operationName), modelClass);
    }

    public static <T> T extractModelFromResponse(GraphQLResponse response, GraphQLOperationRequest request, Class<T> modelClass) {
        return extractModelFromResponse(response, request.getOperationName(), modelClass);
    }

    public static <T> List<T> extractModelListFromResponse(GraphQLResponse response, GraphQLOperationRequest request, Class<T> modelClass) {
        return extractModelListFromResponse(response, request.getOperationName(), modelClass);
    }

    public static <T> List<T> extractModelListFromResponse(GraphQLResponse response, String operationName, Class<T> modelClass) {
        // List.class cannot carry an element type, so the raw list is fetched first and each map
        // is converted on its own. The operation's data must convert to a non-null list, because
        // size() is called on it directly.
        List<Map<String, Object>> rawModels = extractModelFromResponse(response, operationName, List.class);
        List<T> result = new ArrayList<>(rawModels.size());
        for (Map<String, Object> model : rawModels) {
            result.add(JsonMappers.STANDARD.convertValue(model, modelClass));
        }
        return result;
    }

}
