/*
 * Sends the HTTP calls of a device-code login: a device authorization request built from the
 * client ID, scope and endpoint, and a token request built by the caller. Both methods return the
 * raw response unparsed, whatever its status.
 */
package com.dravanix.oauth.infrastructure;

import static com.dravanix.oauth.infrastructure.InfrastructureError.COULD_NOT_CALL_AUTH_SERVICE;
import static com.dravanix.oauth.infrastructure.InfrastructureError.COULD_NOT_CALL_TOKEN_SERVICE;

import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.device.DeviceAuthorizationRequest;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.oauth2.sdk.id.ClientID;

import java.net.URI;
import java.util.Map;
import java.util.Objects;

public class OAuthTokenGeneratorHttpAdapter {
    public HTTPResponse sendDeviceCodeAuthRequest(URI authUri, Scope scope, ClientID clientId) throws InfrastructureException {
        try {
            HTTPRequest request = new DeviceAuthorizationRequest
                    .Builder(clientId)
                    .scope(scope)
                    .endpointURI(authUri)
                    .build()
                    .toHTTPRequest();
            // Asks the endpoint to answer in JSON.
            request.setAccept("application/json");

            return request.send();
        } catch (Exception e) {
            // Catching Exception rather than only IOException, as the refresh adapter does, also
            // wraps runtime failures from building or sending the request.
            throw new InfrastructureException(COULD_NOT_CALL_AUTH_SERVICE, Map.of("error", Objects.requireNonNullElse(e.getMessage(), e.toString())));
        }
    }

    public HTTPResponse sendTokenRequest(TokenRequest request) throws InfrastructureException {
        try {
            return request.toHTTPRequest().send();
        } catch (Exception e) {
            // Token-call failures get COULD_NOT_CALL_TOKEN_SERVICE, the same code the refresh
            // adapter uses.
            throw new InfrastructureException(COULD_NOT_CALL_TOKEN_SERVICE, Map.of("error", Objects.requireNonNullElse(e.getMessage(), e.toString())));
        }
    }
}
