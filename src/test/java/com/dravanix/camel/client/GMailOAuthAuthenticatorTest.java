package com.dravanix.camel.client;

import static org.assertj.core.api.Assertions.assertThat;

import com.dravanix.stubs.oauth.GoogleStandIn;

import java.io.BufferedReader;
import java.io.Writer;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The gmail-oauth-authenticator command in its own JVM, which reaches Google's addresses on the stand-in (port 443 of
 * this machine) through its hosts file and trust store; this test answers the prompts and plays the browser.
 */
class GMailOAuthAuthenticatorTest {

    /**
     * An instance field, so the directory is fresh for this test.
     */
    @TempDir
    Path dir;

    @Test
    void theAuthorizationCodeFlowPrintsTheTokenEntry() throws Exception {
        Path keyStore = dir.resolve("google.p12");
        // Port 443 is used because the https addresses in the client secret carry no port.
        try (GoogleStandIn google = new GoogleStandIn(keyStore, 443)) {
            // With jdk.net.hosts.file set, the child JVM resolves names only from this file, which
            // is why localhost has to be listed for the redirect address to resolve.
            Path hosts = Files.writeString(dir.resolve("hosts"), "127.0.0.1 oauth2.googleapis.com accounts.google.com localhost\n");
            Path clientSecret = Files.writeString(dir.resolve("client_secret.json"), """
                    {"installed":{"client_id":"1234-cli.apps.googleusercontent.com","client_secret":"GOCSPX-cli",
                    "auth_uri":"https://accounts.google.com/o/oauth2/auth","token_uri":"https://oauth2.googleapis.com/token",
                    "redirect_uris":["http://localhost"]}}""");
            // The system properties apply only to the child JVM, so the test JVM keeps its normal
            // resolver and trust store.
            Process tool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Djdk.net.hosts.file=" + hosts, "-Djavax.net.ssl.trustStore=" + keyStore,
                    "-Djavax.net.ssl.trustStorePassword=" + GoogleStandIn.KEYSTORE_PASSWORD,
                    "-cp", System.getProperty("java.class.path"), SpringBootMain.class.getName(),
                    "gmail-oauth-authenticator", clientSecret.toString()).redirectErrorStream(true).start();
            // Kills the child after two minutes, which ends the read loop (readLine returns null)
            // if the tool ever hangs.
            CompletableFuture.delayedExecutor(2, TimeUnit.MINUTES).execute(tool::destroyForcibly);
            HttpClient browser = HttpClient.newBuilder().sslContext(google.sslContext())
                    .followRedirects(HttpClient.Redirect.ALWAYS).build();
            StringBuilder printed = new StringBuilder();
            // inputReader reads the child's standard output (stderr merged into it); outputWriter
            // feeds its standard input.
            try (BufferedReader out = tool.inputReader(); Writer in = tool.outputWriter()) {
                for (String line = out.readLine(); line != null; line = out.readLine()) {
                    printed.append(line).append('\n');
                    if (line.startsWith("The \"name\"") || line.startsWith("The \"scope\"")) {
                        // Answers "gmail" to the name prompt and the Gmail scope address to the
                        // scope prompt.
                        in.write(line.startsWith("The \"name\"") ? "gmail\n" : "https://mail.google.com/\n");
                        // Without the flush the answer stays in the writer's buffer and the tool
                        // waits forever on its prompt.
                        in.flush();
                    } else if (line.trim().startsWith("https://accounts.google.com/")) {
                        // the user signs in; the sign-in sends the browser back to the tool's redirect address
                        browser.send(HttpRequest.newBuilder(URI.create(line.trim().replace("accounts.google.com", "127.0.0.1")))
                                .build(), HttpResponse.BodyHandlers.discarding());
                    }
                }
            }

            // Reached only after the child closed its output; a zero exit code confirms the flow
            // finished normally.
            assertThat(tool.waitFor()).isZero();
            // Each entry field must appear in this order; the ENC( prefixes show that client id
            // and tokens are printed encrypted.
            assertThat(printed).containsSubsequence("Add the following to your configuration file under 'oauth.tokens':",
                    "    - name: gmail", "      clientId: \"ENC(", "      accessToken: \"ENC(", "      refreshToken: \"ENC(",
                    "      refreshAccessTokenUrl: \"https://oauth2.googleapis.com/token\"",
                    "      scope: \"https://mail.google.com/\"", "      expiresIn: ");
        }
    }
}
