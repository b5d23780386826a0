/*
 * Holds the token set for one OAuth client: its credentials, the current access and refresh
 * tokens, scope, issue time in milliseconds and lifetime in seconds. Every factory ends in the
 * canonical constructor, which calls validate, so an instance always has all seven values present
 * and its numbers positive. Instances are built from raw stored values, a Nimbus token response, a
 * completed Google installed-app flow, or a refresh response merged into the previous set.
 * isAccessTokenExpired combines issuedAt and expiration to report whether the access token has
 * lapsed.
 */
package com.dravanix.oauth.model.value;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dravanix.oauth.model.ValueObject;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.java6.auth.oauth2.AuthorizationCodeInstalledApp;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.nimbusds.oauth2.sdk.auth.Secret;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.token.Tokens;

import java.io.IOException;
import java.time.Instant;

public record OAuthTokens(
        String clientId,
        String clientSecret,

        String accessToken,
        long issuedAt, // Timestamp of when the access token was issued (in milliseconds)
        String refreshToken,
        Scope scope,
        long expiration // Seconds until expiration, after which the token is no longer valid
) implements ValueObject {

    /**
     * Runs validate after assigning every field, so any path that builds an instance, whether a
     * factory or Jackson through the canonical constructor, goes through the checks.
     */
    public OAuthTokens(
            String clientId,
            String clientSecret,
            String accessToken,
            long issuedAt,
            String refreshToken,
            Scope scope,
            long expiration) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.accessToken = accessToken;
        this.issuedAt = issuedAt;
        this.refreshToken = refreshToken;
        this.scope = scope;
        this.expiration = expiration;
        this.validate();
    }

    /**
     * Validates the state of the object after construction.
     *
     * @throws IllegalArgumentException if any of the fields are invalid.
     */
    @Override
    public void validate() {
        // Checks run in field order and stop at the first failure, so only one message is
        // reported.
        if (clientId == null || clientId.isBlank()) {
            throw new IllegalArgumentException("Client ID must not be blank");
        }
        if (clientSecret == null || clientSecret.isBlank()) {
            throw new IllegalArgumentException("Client secret must not be blank");
        }
        if (accessToken == null || accessToken.isBlank()) {
            throw new IllegalArgumentException("Access token must not be blank");
        }
        // Only the sign is checked; issuedAt is later compared with epoch milliseconds, so a value
        // given in seconds would pass here yet make the token look expired.
        if (issuedAt <= 0) {
            throw new IllegalArgumentException("Issued at must be a positive number");
        }
        if (refreshToken == null || refreshToken.isBlank()) {
            throw new IllegalArgumentException("Refresh token must not be blank");
        }
        if (scope == null) {
            throw new IllegalArgumentException("Scope must not be null");
        }
        // Zero is rejected, so a token whose lifetime comes back as 0 cannot be held.
        if (expiration <= 0) {
            throw new IllegalArgumentException("Token expiration must be a positive number");
        }
    }

    /**
     * Returns the value of clientId as a NimbusSDK ClientId object
     */
    public ClientID nimbusClientID() {
        return new ClientID(this.clientId);
    }

    /**
     * Returns the value of clientSecret as a NimbusSDK Secret object
     */
    public Secret nimbusClientSecret() {
        return new Secret(this.clientSecret);
    }

    @JsonIgnore
    public boolean isAccessTokenExpired() {
        // Example: issuedAt 1,000,000 and expiration 3600 give a deadline of 1,000,000 + 3,600,000
        // = 4,600,000 ms; the comparison is strict, so the token still counts as valid at exactly
        // that instant.
        return Instant.now().toEpochMilli() > this.issuedAt + (this.expiration * 1000L);
    }

    /**
     * Creates a new instance of {@code OAuthTokens} from the given parameters.
     *
     * @param clientId    The client ID.
     * @param accessToken The access token.
     * @param issuedAt    The timestamp of when the access token was issued.
     * @param refreshToken The refresh token.
     * @param scope       The scope of the access request.
     * @param expiration  The number of seconds before the access token expires.
     * @return a new instance of {@code OAuthTokens}.
     * @throws IllegalArgumentException if any of the parameters are invalid.
     */
    public static OAuthTokens from(
            String clientId,
            String clientSecret,
            String accessToken,
            long issuedAt,
            String refreshToken,
            String scope,
            long expiration
    ) {
        // Parses the scope text with Scope.from(String), so names may be separated by commas or
        // whitespace, and an empty string fails with IllegalArgumentException.
        return new OAuthTokens(
                clientId,
                clientSecret,
                accessToken,
                issuedAt,
                refreshToken,
                Scope.from(scope),
                expiration
        );
    }

    /**
     * Same as the string overload but takes a Nimbus scope, converted through its space-separated
     * text.
     */
    public static OAuthTokens from(
            String clientId,
            String clientSecret,
            String accessToken,
            long issuedAt,
            String refreshToken,
            com.nimbusds.oauth2.sdk.Scope nimbusScope,
            long expiration
    ) {
        return new OAuthTokens(
                clientId,
                clientSecret,
                accessToken,
                issuedAt,
                refreshToken,
                Scope.from(nimbusScope),
                expiration
        );
    }

    /**
     * Creates a new instance of {@code OAuthTokens} from the given tokens response.
     *
     * @param clientId The client ID.
     * @param tokens   The response from the OAuth token endpoint.
     * @param requestedScope The requested scope, which a response without scope has granted.
     * @return a new instance of {@code OAuthTokens}.
     * @throws IllegalArgumentException if any of the parameters are invalid.
     */
    public static OAuthTokens from(String clientId, String clientSecret, Tokens tokens,
            com.nimbusds.oauth2.sdk.Scope requestedScope) {
        // issuedAt is stamped from the local clock at this call rather than taken from the server,
        // so the expiry check measures from when the response was processed.
        return new OAuthTokens(
                clientId,
                clientSecret,
                tokens.getAccessToken().getValue(),
                Instant.now().toEpochMilli(),
                tokens.getRefreshToken() != null ? tokens.getRefreshToken().getValue() : null,
                Scope.from(tokens.getAccessToken().getScope() != null ? tokens.getAccessToken().getScope() : requestedScope),
                tokens.getAccessToken().getLifetime()
        );
    }

    /**
     * Creates a new instance of {@code OAuthTokens} from the Google client secrets and authorization code app.
     *
     * @param secrets The Google client secrets.
     * @param app     The authorization code app for the user.
     * @param userId  The ID of the user.
     * @return a new instance of {@code OAuthTokens}.
     * @throws IOException if there is an error loading the credential.
     */
    public static OAuthTokens from(GoogleClientSecrets secrets, AuthorizationCodeInstalledApp app, String userId)
            throws IOException {

        // loadCredential reads what authorize stored for userId, so this must follow a completed
        // waitForGoogleAuthorizationRequest for the same user and flow.
        Credential credential = app.getFlow().loadCredential(userId);
        return new OAuthTokens(
                secrets.getDetails().getClientId(),
                secrets.getDetails().getClientSecret(),
                credential.getAccessToken(),
                Instant.now().toEpochMilli(),
                credential.getRefreshToken(),
                Scope.from(app.getFlow().getScopesAsString()),
                credential.getExpiresInSeconds()
        );
    }

    /**
     * Merges a refresh response into the previous set: client credentials and scope carry over,
     * while the access token, issue time and lifetime come from the response.
     */
    public static OAuthTokens fromRefreshResponse(OAuthTokens old, Tokens refreshed) {
        return new OAuthTokens(
                old.clientId,
                old.clientSecret,
                refreshed.getAccessToken().getValue(),
                Instant.now().toEpochMilli(),
                refreshed.getRefreshToken() != null ? refreshed.getRefreshToken().getValue() : old.refreshToken,
                old.scope,
                refreshed.getAccessToken().getLifetime()
        );
    }
}
