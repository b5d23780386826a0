/*
 * Runs the Google installed-app authorization code flow. It reads the client secrets file and
 * builds a flow for the requested scopes. It then hands the authorization URL to
 * OAuthRedirectListenerAdapter to wait for the browser redirect and converts the resulting
 * credential into a store entry DTO. Each stage maps its failure to its own ApplicationError, with
 * the file path or exception message placed in the additional data.
 */
package com.dravanix.oauth.application;

import com.dravanix.oauth.application.dto.OAuthTokensStoreEntryDTO;
import com.dravanix.oauth.infrastructure.InfrastructureException;
import com.dravanix.oauth.infrastructure.OAuthRedirectListenerAdapter;
import com.dravanix.oauth.model.value.OAuthTokens;
import com.dravanix.oauth.model.value.Scope;
import com.dravanix.oauth.util.ConverterUtil;
import com.google.api.client.extensions.java6.auth.oauth2.AuthorizationCodeInstalledApp;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeRequestUrl;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.store.MemoryDataStoreFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;

@AllArgsConstructor
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
@SuppressFBWarnings(justification = "generated code")
public class GMailAuthorizationService {

  public static final GsonFactory JSON_FACTORY = GsonFactory.getDefaultInstance();

  private OAuthRedirectListenerAdapter oAuthRedirectListenerAdapter;

  public GMailAuthorizationService() {
    this(new OAuthRedirectListenerAdapter());
  }

  public OAuthTokensStoreEntryDTO authorize(final Path secretPath, final String scopes)
      throws ApplicationException {
    GoogleClientSecrets clientSecrets;
    try {
      // Reads the JSON with the platform default charset; any IOException, such as a missing file,
      // becomes COULD_NOT_READ_SECRET_FILE with the absolute path in the details.
      clientSecrets = GoogleClientSecrets.load(JSON_FACTORY, new BufferedReader(
          new FileReader(secretPath.toAbsolutePath().toString(), Charset.defaultCharset())));
    } catch (IOException e) {
      throw new ApplicationException(ApplicationError.COULD_NOT_READ_SECRET_FILE, Map.of(
          "file", secretPath.toAbsolutePath().toString(),
          "error", e.getMessage()));
    }

    GoogleAuthorizationCodeFlow flow;
    try {
      // Offline access asks Google to issue a refresh token alongside the access token, which the
      // stored entry needs for renewing access later.
      flow = new GoogleAuthorizationCodeFlow.Builder(
          new NetHttpTransport(), JSON_FACTORY, clientSecrets, Scope.from(scopes).scopes())
          .setAccessType("offline")
          .setDataStoreFactory(MemoryDataStoreFactory.getDefaultInstance())
          .build();
    } catch (IOException e) {
      throw new ApplicationException(ApplicationError.UNKNOWN_ERROR, Map.of(
          "error", e.getMessage()));
    }
    final GoogleAuthorizationCodeRequestUrl url = flow.newAuthorizationUrl();
    // Fixed key under which the flow stores the credential; the same value goes to the listener
    // and to OAuthTokens.from so both address the same stored entry.
    final String userId = "user";

    final AuthorizationCodeInstalledApp authorizationCodeInstalledApp;
    try {
      authorizationCodeInstalledApp = oAuthRedirectListenerAdapter.waitForGoogleAuthorizationRequest(
          url, flow, userId);
    } catch (InfrastructureException e) {
      // Infrastructure failures keep their details and are mapped by matching error name.
      throw new ApplicationException(e);
    }

    try {
      // The token URI from the secrets file is passed to the converter along with the tokens; an
      // IOException at this step is reported as a token parsing error.
      return ConverterUtil.oAuthTokensToOAuthTokensStoreEntryDTO(
          OAuthTokens.from(clientSecrets, authorizationCodeInstalledApp, userId),
          clientSecrets.getDetails().getTokenUri());
    } catch (IOException e) {
      throw new ApplicationException(ApplicationError.COULD_NOT_PARSE_TOKEN_RESPONSE, Map.of(
          "error", e.getMessage()));
    }
  }
}
