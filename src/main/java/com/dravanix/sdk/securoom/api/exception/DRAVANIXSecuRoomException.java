/*
 * Base exception for SecuRoom GraphQL failures, giving the parent a fixed summary and a list of
 * error strings; the summary is singular only when built from one error.
 */
package com.dravanix.sdk.securoom.api.exception;

import com.dravanix.sdk.base.api.exception.GenericGraphQLException;

import java.util.List;

public class DRAVANIXSecuRoomException extends GenericGraphQLException {

    public DRAVANIXSecuRoomException(String error) {
        // A null error becomes an empty list, because List.of rejects null elements with a
        // NullPointerException.
        super("Error with SecuRooms", error != null ? List.of(error) : List.of());
    }

    public DRAVANIXSecuRoomException(List<String> errors) {
        super("Errors with SecuRooms", errors);
    }

    public DRAVANIXSecuRoomException(List<String> errors, Throwable cause) {
        super("Errors with SecuRooms", errors, cause);
    }
}
