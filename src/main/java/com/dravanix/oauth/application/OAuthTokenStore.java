/*
 * Holds OAuth tokens under caller-chosen names and turns them into authorization header DTOs,
 * refreshing an expired access token with its refresh token on demand. Each name maps to an
 * OAuthTokens value and to the URI used for its refresh request, and the two concurrent maps are
 * filled together in the constructor and in addTokens. A refresh replaces the stored entry, so
 * later calls reuse the new access token until it expires again.
 */
package com.dravanix.oauth.application;

import com.dravanix.oauth.application.dto.AuthorizationHeaderDTO;
import com.dravanix.oauth.application.dto.OAuthTokensStoreEntryDTO;
import com.dravanix.oauth.infrastructure.GenerateAccessTokenWithRefreshTokenHttpAdapter;
import com.dravanix.oauth.infrastructure.InfrastructureException;
import com.dravanix.oauth.model.value.OAuthTokens;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.RefreshTokenGrant;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.TokenResponse;
import com.nimbusds.oauth2.sdk.auth.ClientSecretBasic;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.oauth2.sdk.token.RefreshToken;

import java.net.URI;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class OAuthTokenStore {

  private final GenerateAccessTokenWithRefreshTokenHttpAdapter generateAccessTokenWithRefreshTokenHttpAdapter;

  /**
   * Header name and type are shared by every token and copied into each AuthorizationHeaderDTO.
   */
  private final String authorizationHeaderName;
  private final String authorizationHeaderType;

  protected final Map<String, OAuthTokens> tokens;
  private final Map<String, URI> refreshAccessTokenUrls;

  public OAuthTokenStore(
      final Map<String, OAuthTokensStoreEntryDTO> tokens,
      final String authorizationHeaderName,
      final String authorizationHeaderType) {
    this(tokens, authorizationHeaderName, authorizationHeaderType,
        new GenerateAccessTokenWithRefreshTokenHttpAdapter());
  }

  public OAuthTokenStore(final Map<String, OAuthTokensStoreEntryDTO> tokens,
      final String authorizationHeaderName,
      final String authorizationHeaderType,
      final GenerateAccessTokenWithRefreshTokenHttpAdapter generateAccessTokenWithRefreshTokenHttpAdapter) {
    this.generateAccessTokenWithRefreshTokenHttpAdapter = generateAccessTokenWithRefreshTokenHttpAdapter;
    this.authorizationHeaderName = authorizationHeaderName;
    this.authorizationHeaderType = authorizationHeaderType;
    // Copies the DTOs into new ConcurrentMaps, converting each entry to OAuthTokens, so later
    // changes to the caller's map have no effect here; a null key or value throws
    // NullPointerException.
    this.tokens = tokens.entrySet().stream().collect(Collectors.toConcurrentMap(
        Map.Entry::getKey, e -> OAuthTokens.from(e.getValue().clientId(), e.getValue().clientSecret(),
            e.getValue().accessToken(), e.getValue().issuedAt(), e.getValue().refreshToken(),
            e.getValue().scope(), e.getValue().expiration())));
    // URI.create throws IllegalArgumentException for a malformed refresh URL, which fails
    // construction.
    this.refreshAccessTokenUrls = tokens.entrySet().stream().collect(Collectors.toConcurrentMap(
        Map.Entry::getKey, e -> URI.create(e.getValue().refreshAccessTokenUrl())));
  }

  public AuthorizationHeaderDTO authorizationHeaderForTokenByName(final String tokenName)
      throws ApplicationException {
    final OAuthTokens tokens = checkExpirationAndRefresh(tokenName);
    return new AuthorizationHeaderDTO(
        authorizationHeaderName, tokens.accessToken(), authorizationHeaderType);
  }

  /**
   * Overwrites any entry already stored under the same name, for both the tokens and the refresh
   * URL.
   */
  public void addTokens(final String tokenName, final OAuthTokensStoreEntryDTO tokens) {
    this.tokens.put(tokenName,
        OAuthTokens.from(tokens.clientId(), tokens.clientSecret(), tokens.accessToken(), tokens.issuedAt(),
            tokens.refreshToken(), tokens.scope(), tokens.expiration()));
    this.refreshAccessTokenUrls.put(tokenName, URI.create(tokens.refreshAccessTokenUrl()));
  }

  private synchronized OAuthTokens checkExpirationAndRefresh(final String tokenName)
      throws ApplicationException {
    // tokenName must already be stored, through the constructor or addTokens, because the
    // looked-up value is used directly.
    OAuthTokens tokens = this.tokens.get(tokenName);
    if (tokens.isAccessTokenExpired()) {
      log.info(
          "Access token for '{}' has expired. Requesting new access token using refresh token",
          tokenName);
      tokens = generateNewAccessToken(tokens,
          refreshAccessTokenUrls.get(tokenName));
      // Stores the refreshed tokens so the next call finds an unexpired access token and skips the
      // HTTP request.
      this.tokens.put(tokenName, tokens);
    }
    return tokens;
  }

  private OAuthTokens generateNewAccessToken(final OAuthTokens tokens, final URI refreshTokenUrl)
      throws ApplicationException {
    // The refresh is authenticated with HTTP Basic client credentials and sends the stored refresh
    // token; no scope is included in the request.
    final TokenRequest tokenRequest = new TokenRequest(refreshTokenUrl,
        new ClientSecretBasic(
            tokens.nimbusClientID(), tokens.nimbusClientSecret()),
        new RefreshTokenGrant(
            new RefreshToken(tokens.refreshToken())));

    try {
      final HTTPResponse httpResponse = generateAccessTokenWithRefreshTokenHttpAdapter.sendRefreshAccessTokenRequest(
          tokenRequest);
      final TokenResponse tokenResponse = TokenResponse.parse(httpResponse);
      // A non-success response becomes COULD_NOT_REFRESH_ACCESS_TOKEN with the HTTP status and
      // error body, and the stored tokens stay unchanged.
      if (!tokenResponse.indicatesSuccess()) {
        throw new ApplicationException(ApplicationError.COULD_NOT_REFRESH_ACCESS_TOKEN, Map.of(
            "response.code", String.valueOf(httpResponse.getStatusCode()),
            "response.body", tokenResponse.toErrorResponse().toJSONObject().toString()));
      }
      // Passes the previous tokens together with the returned ones to build the replacement value.
      return OAuthTokens.fromRefreshResponse(tokens, tokenResponse.toSuccessResponse().getTokens());
    } catch (InfrastructureException e) {
      throw new ApplicationException(e);
    } catch (ParseException e) {
      throw new ApplicationException(ApplicationError.COULD_NOT_PARSE_TOKEN_RESPONSE,
          Map.of("error", e.getMessage()));
    }
  }
}
