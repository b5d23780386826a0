/*
 * Performs the OAuth 2.0 device authorization grant: it requests a device code, tells the user
 * through the printer where to confirm it, then polls the token endpoint. Polling ends when tokens
 * arrive, when the server reports a final error or when a 24-hour deadline passes. Google's device
 * response is first checked for an HTML error page and has verification_url renamed so the Nimbus
 * parser accepts it. Tokens must include a refresh token, and the result is converted to a store
 * entry DTO; infrastructure, parsing and interruption failures all surface as
 * ApplicationException.
 */
package com.dravanix.oauth.application;

import com.dravanix.oauth.application.dto.OAuthTokensStoreEntryDTO;
import com.dravanix.oauth.infrastructure.InfrastructureException;
import com.dravanix.oauth.infrastructure.OAuthTokenGeneratorHttpAdapter;
import com.dravanix.oauth.model.value.DeviceCodeAuthenticationInput;
import com.dravanix.oauth.model.value.OAuthTokens;
import com.dravanix.oauth.util.ConverterUtil;
import com.dravanix.oauth.util.UserInteractionPrinter;
import com.nimbusds.common.contenttype.ContentType;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.TokenResponse;
import com.nimbusds.oauth2.sdk.auth.ClientSecretBasic;
import com.nimbusds.oauth2.sdk.device.DeviceAuthorizationErrorResponse;
import com.nimbusds.oauth2.sdk.device.DeviceAuthorizationResponse;
import com.nimbusds.oauth2.sdk.device.DeviceAuthorizationSuccessResponse;
import com.nimbusds.oauth2.sdk.device.DeviceCodeGrant;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.token.Tokens;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

public class OAuthDeviceCodeFlowService {

  /**
   * Upper bound on polling: 24 * 60 = 1440 minutes, which becomes 86400 seconds when the deadline
   * is computed.
   */
  private static final int FORCED_TOKEN_TIMEOUT_IN_MINUTES = 24 * 60;

  private final OAuthTokenGeneratorHttpAdapter oAuthTokenGeneratorHttpAdapter;

  public OAuthDeviceCodeFlowService() {
    this(new OAuthTokenGeneratorHttpAdapter());
  }

  protected OAuthDeviceCodeFlowService(
      final OAuthTokenGeneratorHttpAdapter oAuthTokenGeneratorHttpAdapter) {
    this.oAuthTokenGeneratorHttpAdapter = oAuthTokenGeneratorHttpAdapter;
  }

  public OAuthTokensStoreEntryDTO loginWithDeviceCodeFlow(
      final UserInteractionPrinter printer,
      final String clientId,
      final String tokenUri,
      final String clientSecret,
      final String authUri,
      final String scope)
      throws ApplicationException {
    try {
      // tokenUri is used twice, once inside the input for the token requests and once as the
      // converter's second argument for the stored entry.
      return ConverterUtil.oAuthTokensToOAuthTokensStoreEntryDTO(generateTokensWithUserInteraction(
              DeviceCodeAuthenticationInput.from(printer, clientId, tokenUri, clientSecret, authUri, scope)),
          tokenUri);
    } catch (InfrastructureException e) {
      throw new ApplicationException(e);
    } catch (ParseException e) {
      throw new ApplicationException(ApplicationError.COULD_NOT_PARSE_RESPONSE, Map.of(
          "error", e.getMessage()));
    } catch (InterruptedException e) {
      // An interrupt during the sleep between polls ends the flow as THREAD_INTERRUPTED.
      throw new ApplicationException(ApplicationError.THREAD_INTERRUPTED, Map.of(
          "error", e.getMessage()));
    }
  }

  private OAuthTokens generateTokensWithUserInteraction(
      final DeviceCodeAuthenticationInput authenticationInput)
      throws ApplicationException, InfrastructureException, ParseException, InterruptedException {
    final ClientID nimbusClientId = authenticationInput.nimbusClientID();
    // Sends the device code request and unwraps only a success response; every other outcome
    // throws before anything is printed.
    final DeviceAuthorizationSuccessResponse authResponse = findAuthResponseSuccess(
        oAuthTokenGeneratorHttpAdapter.sendDeviceCodeAuthRequest(
            authenticationInput.authUri(), authenticationInput.scope().nimbusScope(),
            nimbusClientId));
    final UserInteractionPrinter printer = authenticationInput.printer();
    printAuthUserInteraction(printer, authResponse);

    // The deadline is fixed once, before the first poll, so the time the user spends acting on the
    // prompt counts against it.
    final Instant tokenRequestExpiration =
        Instant.now().plusSeconds(TimeUnit.MINUTES.toSeconds(FORCED_TOKEN_TIMEOUT_IN_MINUTES));
    // Extra wait added each time the server answers slow_down (RFC 8628, section 3.5).
    long slowDownExtraSeconds = 0;

    while (true) {
      // A fresh request is built on each pass, reusing the same device code and client
      // credentials.
      final TokenRequest tokenRequest = new TokenRequest(authenticationInput.tokenUri(),
          new ClientSecretBasic(nimbusClientId,
              authenticationInput.nimbusClientSecret()),
          new DeviceCodeGrant(authResponse.getDeviceCode()),
          authenticationInput.scope().nimbusScope());

      final HTTPResponse tokenHttpResponse = oAuthTokenGeneratorHttpAdapter.sendTokenRequest(
          tokenRequest);
      final Optional<OAuthTokens> tokens = findTokensFromTokenResponse(
          authenticationInput.clientId(),
          authenticationInput.clientSecret(),
          authenticationInput.scope().nimbusScope(),
          tokenHttpResponse);

      if (tokens.isPresent()) {
        // A scope mismatch only prints a warning; the tokens are still returned.
        if (!tokens.get().scope().equals(authenticationInput.scope())) {
          printer.info("""

              ################# WARNING #################
              The requested and the granted scope do not match. \
              Make sure that the granted scopes match the required \
              ones for the application to work properly.
              requested scope:
              %s
              granted scope:
              %s
              """.formatted(authenticationInput.scope(), tokens.get().scope()));
        }
        return tokens.get();
      }

      // The deadline is checked only after a poll that returned nothing, so a token granted late
      // is still accepted, and the last sleep can push the end past the deadline by up to one
      // interval.
      if (Instant.now().isAfter(tokenRequestExpiration)) {
        throw new ApplicationException(ApplicationError.COULD_NOT_CALL_TOKEN_SERVICE,
            Map.of("reason", "Forced timeout after %d minutes".formatted(
                FORCED_TOKEN_TIMEOUT_IN_MINUTES)));
      }

      if ("slow_down".equals(TokenResponse.parse(tokenHttpResponse).toErrorResponse()
          .getErrorObject().getCode())) {
        slowDownExtraSeconds += 5;
      }
      waitForIntervalProvidedFromServer(printer, authResponse);
      TimeUnit.SECONDS.sleep(slowDownExtraSeconds);
    }
  }

  private DeviceAuthorizationSuccessResponse findAuthResponseSuccess(final HTTPResponse httpResponse)
      throws ApplicationException, ParseException {
    // Order matters: the HTML check must run before the body is rewritten and parsed, and the
    // rewrite must run before parsing so Nimbus finds verification_uri.
    checkAndThrowGoogleAuthErrorResponse(httpResponse);
    checkAndConvertGoogleAuthParameters(httpResponse);
    final DeviceAuthorizationResponse authorizationResponse = DeviceAuthorizationResponse.parse(
        httpResponse);

    if (!authorizationResponse.indicatesSuccess()) {
      final DeviceAuthorizationErrorResponse errorResponse = authorizationResponse.toErrorResponse();
      // The status code reported here comes from the error response as re-serialized by Nimbus,
      // not from httpResponse directly.
      throw new ApplicationException(ApplicationError.COULD_NOT_CALL_AUTH_SERVICE, Map.of(
          "response.code", errorResponse.toHTTPResponse().getStatusCode() + "",
          "response.body", errorResponse.toJSONObject().toString()));
    }

    return authorizationResponse.toSuccessResponse();
  }

  private void checkAndThrowGoogleAuthErrorResponse(final HTTPResponse httpResponse)
      throws ApplicationException {
    // An HTML body means Google returned an error page instead of a JSON response, so the raw page
    // is put into the error details instead of being parsed.
    if (new ContentType("text", "html").matches(httpResponse.getEntityContentType())) {
      final String responseBodyHtml = httpResponse.getBody();
      throw new ApplicationException(ApplicationError.COULD_NOT_CALL_AUTH_SERVICE,
          Map.of("response.body.html", responseBodyHtml));
    }
  }

  private void checkAndConvertGoogleAuthParameters(final HTTPResponse httpResponse) {
    // The rewrite replaces every occurrence in the body text, not only the key, and changes the
    // response object in place.
    String responseBody = httpResponse.getBody();
    // Google returns verification_url instead of the expected verification_uri
    httpResponse.setBody(responseBody.replaceAll("verification_url", "verification_uri"));
  }

  private void printAuthUserInteraction(
      final UserInteractionPrinter printer,
      final DeviceAuthorizationSuccessResponse authResponse) {
    // The complete URI already carries the user code, so a single link is enough; otherwise the
    // plain URI and the code to type are printed.
    if (authResponse.getVerificationURIComplete() != null) {
      printer.info("Please go to " + authResponse.getVerificationURIComplete() +
          " to validate the authentication");
      return;
    }
    printer.info(
        "Please go to %s and enter the code %s to validate the authentication".formatted(
            authResponse.getVerificationURI(),
            authResponse.getUserCode()));
  }


  /**
   * Returns empty only while authorization is still pending; a success without a refresh token, or
   * any other error code, ends the flow with an exception.
   */
  private Optional<OAuthTokens> findTokensFromTokenResponse(
      final String clientId,
      final String clientSecret,
      final com.nimbusds.oauth2.sdk.Scope requestedScope,
      final HTTPResponse tokenHttpResponse)
      throws ApplicationException, ParseException {
    final TokenResponse tokenResponse = TokenResponse.parse(tokenHttpResponse);

    if (tokenResponse.indicatesSuccess()) {
      final Tokens tokens = tokenResponse.toSuccessResponse().getTokens();
      if (tokens.getRefreshToken() == null) {
        throw new ApplicationException(ApplicationError.NO_REFRESH_TOKEN,
            Map.of("error", "No refresh token was provided by the server"));
      }
      return Optional.of(OAuthTokens.from(clientId, clientSecret, tokens, requestedScope));
    }

    // Maps the device-flow error codes: authorization_pending and slow_down keep polling, expired_token and
    // access_denied get dedicated errors, and any other code is reported with the server's error
    // body.
    switch (tokenResponse.toErrorResponse().getErrorObject().getCode()) {
      case "authorization_pending", "slow_down" -> {
        // user has not completed the authentication yet
      }
      case "expired_token" -> throw new ApplicationException(
          ApplicationError.EXPIRED_AUTHENTICATION_TOKEN);
      case "access_denied" -> throw new ApplicationException(
          ApplicationError.AUTHENTICATION_TOKEN_REJECTED);
      default -> throw new ApplicationException(
          ApplicationError.COULD_NOT_CALL_TOKEN_SERVICE,
          Map.of("response.body", tokenResponse.toErrorResponse().toJSONObject().toString()));
    }
    return Optional.empty();
  }

  private void waitForIntervalProvidedFromServer(
      final UserInteractionPrinter printer,
      final DeviceAuthorizationSuccessResponse authResponse)
      throws InterruptedException {
    // Interval in seconds from the device authorization response; the printed number and the sleep
    // use the same value.
    final long waitTimeBeforeNextTokenTry = authResponse.getInterval();
    printer.info(
        "Waiting for user to complete authentication (next check in %s seconds)".formatted(
            waitTimeBeforeNextTokenTry));
    TimeUnit.SECONDS.sleep(waitTimeBeforeNextTokenTry);
  }

}
