/*
 * Reads and changes a data room's deletion period through GraphQL requests sent with the held user
 * context. Each method builds a generated request, executes it, turns any response error into a
 * logged DRAVANIXSecuRoomException, and otherwise casts one named field of the response data to the
 * return type. The three methods share no state besides the user context, so they can be called in
 * any order.
 */
package com.dravanix.sdk.securoom.spi.http.adapter;

import static lombok.AccessLevel.PRIVATE;

import com.dravanix.sdk.base.api.util.GraphQLUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.graphql.generated.NumberOfFilesDirectlyAffectedByDeletionPeriodQueryRequest;
import com.dravanix.sdk.graphql.generated.RemoveDeletionPeriodMutationRequest;
import com.dravanix.sdk.graphql.generated.SaveDeletionPeriodMutationRequest;
import com.dravanix.sdk.securoom.api.exception.DRAVANIXSecuRoomException;

import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@FieldDefaults(level = PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public class SecuRoomDeletionPeriodAdapter {

    /**
     * Passed to every request execution; supplied once through the Lombok-generated constructor
     * and final afterwards.
     */
    UserContext userContext;

    /**
     * Fetch the number of files that would be directly affected by a Deletion Period with the specified number of days.
     */
    public Integer fetchNumberOfFilesAffectedByDeletionPeriod(UUID dataRoomId, int days) throws DRAVANIXSecuRoomException {
        var request = NumberOfFilesDirectlyAffectedByDeletionPeriodQueryRequest.builder()
                .setDataroomId(dataRoomId)
                .setDeletionPeriod(days)
                .build();
        var graphQlResponse = GraphQLUtil.executeGraphQLRequest(userContext, request, null, DRAVANIXSecuRoomException::new);
        // Any non-empty error list aborts the call even if data came back too, so a partial result
        // is never returned.
        if (!graphQlResponse.getErrors().isEmpty()) {
            log.error("Errors returned from SecuRoom: {}", graphQlResponse.getErrors());
            throw new DRAVANIXSecuRoomException("Errors returned from SecuRoom: " + graphQlResponse.getErrors());
        }
        // The field is read by its query name and cast without a check; the value is null if that
        // key is absent from the data map.
        return (Integer) graphQlResponse.getData().get("numberOfFilesDirectlyAffectedByDeletionPeriod");
    }

    /**
     * Remove the Deletion Period of the Data Room.
     */
    public Boolean remove(UUID dataRoomId) throws DRAVANIXSecuRoomException {
        var request = RemoveDeletionPeriodMutationRequest.builder()
                .setDataroomId(dataRoomId)
                .build();
        var graphQlResponse = GraphQLUtil.executeGraphQLRequest(userContext, request, null, DRAVANIXSecuRoomException::new);
        if (!graphQlResponse.getErrors().isEmpty()) {
            log.error("Errors returned from SecuRoom: {}", graphQlResponse.getErrors());
            throw new DRAVANIXSecuRoomException("Errors returned from SecuRoom: " + graphQlResponse.getErrors());
        }
        // Same error handling as above; the returned flag is whatever the removeDeletionPeriod
        // field held.
        return (Boolean) graphQlResponse.getData().get("removeDeletionPeriod");
    }

    /**
     * Set a Deletion Period with the specified number of days inside the specified Data Room.
     */
    public Boolean save(UUID dataRoomId, Integer days) throws DRAVANIXSecuRoomException {
        // Unlike the count query, days is a boxed Integer here and is forwarded unchanged to the
        // builder.
        var request = SaveDeletionPeriodMutationRequest.builder()
                .setDataroomId(dataRoomId)
                .setDeletionPeriod(days)
                .build();
        var graphQlResponse = GraphQLUtil.executeGraphQLRequest(userContext, request, null, DRAVANIXSecuRoomException::new);
        if (!graphQlResponse.getErrors().isEmpty()) {
            log.error("Errors returned from SecuRoom: {}", graphQlResponse.getErrors());
            throw new DRAVANIXSecuRoomException("Errors returned from SecuRoom: " + graphQlResponse.getErrors());
        }
        return (Boolean) graphQlResponse.getData().get("saveDeletionPeriod");
    }

}
