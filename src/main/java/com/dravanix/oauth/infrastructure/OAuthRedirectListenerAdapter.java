/*
 * Runs the browser-based Google authorization-code login for an installed app. It probes for a
 * free local port, points the request URL's redirect at that port and gives the flow a
 * LocalServerReceiver bound to the same port. It then lets AuthorizationCodeInstalledApp complete
 * authorization for the user. The returned app has already run authorize for userId, which is the
 * state OAuthTokens.from(secrets, app, userId) expects when it loads the credential from the flow.
 * Any IOException, from the probe or from the login, becomes InfrastructureException with
 * COULD_NOT_OPEN_LOCAL_SERVER.
 */
package com.dravanix.oauth.infrastructure;

import static com.dravanix.oauth.infrastructure.InfrastructureError.COULD_NOT_OPEN_LOCAL_SERVER;

import com.google.api.client.extensions.java6.auth.oauth2.AuthorizationCodeInstalledApp;
import com.google.api.client.extensions.jetty.auth.oauth2.LocalServerReceiver;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeRequestUrl;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.Objects;

public class OAuthRedirectListenerAdapter {

    /**
     * Starts a local server to wait for a Google OAuth2 authorization request.
     *
     * @param url    the {@link GoogleAuthorizationCodeRequestUrl} whose redirect URI is set to the local server.
     * @param flow   a {@link GoogleAuthorizationCodeFlow} instance to handle the OAuth2 authorization.
     * @param userId a {@link String} identifying the user to authorize.
     * @return an {@link AuthorizationCodeInstalledApp} instance for the user.
     */
    public AuthorizationCodeInstalledApp waitForGoogleAuthorizationRequest(
            GoogleAuthorizationCodeRequestUrl url, GoogleAuthorizationCodeFlow flow, String userId
    ) throws InfrastructureException {
        try {
            int openPort = findOpenPort();
            url.setRedirectUri("http://localhost:" + openPort);
            LocalServerReceiver receiver = new LocalServerReceiver.Builder().setPort(openPort).build();

            AuthorizationCodeInstalledApp app = new AuthorizationCodeInstalledApp(flow, receiver);
            // Blocks until the redirect delivers a code or the receiver fails, then exchanges the
            // code for tokens for userId.
            app.authorize(userId);

            return app;
        } catch (IOException e) {
            throw new InfrastructureException(COULD_NOT_OPEN_LOCAL_SERVER, Map.of("error", Objects.requireNonNullElse(e.getMessage(), e.toString())));
        }
    }

    /**
     * Finds an open port on the local machine.
     *
     * @return an open port number.
     */
    @SuppressFBWarnings(value = {"MDM_PROMISCUOUS_SERVERSOCKET", "UNENCRYPTED_SERVER_SOCKET"}, justification = "These are not an issue as we don't actually accept any requests on this socket, it is only opened for a moment to find an open port")
    private int findOpenPort() throws IOException {
        // Port 0 lets the operating system pick any free port, and the socket closes on leaving
        // the block so the receiver can bind that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }


}
