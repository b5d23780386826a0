/*
 * Sends an already built refresh-token request and returns the raw HTTP response whatever its
 * status, leaving parsing to the caller. Only IOException is caught, and it becomes an
 * InfrastructureException tagged COULD_NOT_CALL_TOKEN_SERVICE with the I/O message under the key
 * "error".
 */
package com.dravanix.oauth.infrastructure;

import static com.dravanix.oauth.infrastructure.InfrastructureError.COULD_NOT_CALL_TOKEN_SERVICE;

import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

public class GenerateAccessTokenWithRefreshTokenHttpAdapter {

    public HTTPResponse sendRefreshAccessTokenRequest(TokenRequest request) throws InfrastructureException {
        try {
            return request.toHTTPRequest().send();
        } catch (IOException e) {
            throw new InfrastructureException(COULD_NOT_CALL_TOKEN_SERVICE,
                    Map.of("error", Objects.requireNonNullElse(e.getMessage(), e.toString())));
        }
    }
}
