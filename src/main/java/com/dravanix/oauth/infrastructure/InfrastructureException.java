/*
 * Checked exception that pairs an InfrastructureError with optional string details and builds its
 * message from them on demand, since nothing is passed to the Exception constructor.
 */
package com.dravanix.oauth.infrastructure;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@RequiredArgsConstructor
public class InfrastructureException extends Exception {
    private final InfrastructureError error;
    private final Map<String, String> additionalData;

    public InfrastructureException(InfrastructureError error) {
        this(error, null);
    }

    @Override
    public String getMessage() {
        return toString();
    }

    @Override
    public String toString() {
        // Example: COULD_NOT_CALL_TOKEN_SERVICE with {error=timeout} gives
        // "could.not.call.token.service: {error=timeout}", and with null details only the code.
        return error.getCode() + (additionalData != null ? ": " + additionalData : "");
    }
}
