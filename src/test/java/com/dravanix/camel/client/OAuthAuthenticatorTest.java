package com.dravanix.camel.client;

import static org.assertj.core.api.Assertions.assertThat;

import com.dravanix.camel.security.ConfigKeyEncryptionConfiguration;
import com.dravanix.stubs.oauth.DeviceCodeStandIn;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * The oauth-authenticator command against the device-code stand-in; a second thread plays the user who allows, denies
 * or never answers the request.
 */
@ExtendWith(OutputCaptureExtension.class)
class OAuthAuthenticatorTest {

    /** Gives one answer per read, as typed: each prompt's fresh reader takes only its own line. */
    private static InputStream typed(String... lines) {
        // The answers are consumed in order; once they run out, reads report end of stream.
        Iterator<String> answers = List.of(lines).iterator();
        return new InputStream() {
            // Starts empty with position 0, so the first read loads the first answer.
            private byte[] line = new byte[0];
            private int position;

            @Override
            public int read() {
                byte[] one = new byte[1];
                // Single-byte reads go through the array read, so both paths share the
                // one-line-per-read rule.
                return read(one, 0, 1) < 0 ? -1 : one[0];
            }

            @Override
            public int read(byte[] buffer, int offset, int length) {
                // A new answer is loaded only when the current one is used up, so one read never
                // returns bytes of two answers; with answers "mail" and "x", an 8192-byte read
                // returns 5 bytes "mail\n" and the next one 2 bytes "x\n".
                if (position == line.length) {
                    if (!answers.hasNext()) {
                        return -1;
                    }
                    line = (answers.next() + "\n").getBytes(StandardCharsets.UTF_8);
                    position = 0;
                }
                // When the caller asks for fewer bytes than remain, the rest of the line is kept
                // for the next read.
                int count = Math.min(length, line.length - position);
                System.arraycopy(line, position, buffer, offset, count);
                position += count;
                return count;
            }
        };
    }

    private static String login(DeviceCodeStandIn standIn, String decision, CapturedOutput output) throws Exception {
        return login(standIn, decision, output, false);
    }

    private static String login(DeviceCodeStandIn standIn, String decision, CapturedOutput output, boolean piped)
            throws Exception {
        Thread user = new Thread(() -> {
            try {
                String userCode = standIn.awaitUserCode();
                // A null decision means nobody visits the activation page, which the expiry test
                // relies on.
                if (decision != null) {
                    HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
                            standIn.url("/activate?user_code=" + userCode + "&decision=" + decision))).build(),
                            HttpResponse.BodyHandlers.discarding());
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        user.start();
        InputStream stdin = System.in;
        // Answers in the tool's prompt order: token name, device endpoint, token endpoint, scopes,
        // client id and client secret.
        String[] answers = {"mail", standIn.url("/device"), standIn.url("/token"), "mail.read, offline_access",
                "client-1", "secret-1"};
        // Piped mode hands over every answer at once in one stream, so a tool that buffers ahead
        // on one prompt would starve the next.
        System.setIn(piped ? new ByteArrayInputStream((String.join("\n", answers) + "\n").getBytes(StandardCharsets.UTF_8))
                : typed(answers));
        try {
            SpringBootMain.main(new String[]{"oauth-authenticator"});
        } finally {
            // Restored in finally, so later tests get the real standard input even when the
            // command throws.
            System.setIn(stdin);
        }
        // Joining first makes sure the user thread's activation call has finished before the
        // output is read.
        user.join();
        return output.getOut();
    }

    @Test
    void anAllowedRequestPrintsTheTokenEntryWithEncryptedSecrets(CapturedOutput output) throws Exception {
        try (DeviceCodeStandIn standIn = new DeviceCodeStandIn(0, 60)) {
            String printed = login(standIn, "allow", output);

            assertThat(printed).containsSubsequence("Please go to " + standIn.url("/activate") + " and enter the code",
                    "Add the following to your configuration file under 'oauth.tokens':", "    - name: mail",
                    "      clientId: \"ENC(", "      clientSecret: \"ENC(", "      accessToken: \"ENC(",
                    "      refreshToken: \"ENC(", "      refreshAccessTokenUrl: \"" + standIn.url("/token") + "\"",
                    "      scope: \"", "      expiresIn: 3600").doesNotContain("WARNING");
            // Pulls out the text between ENC( and )" on the accessToken line.
            Matcher accessToken = Pattern.compile("accessToken: \"ENC\\((.*)\\)\"").matcher(printed);
            assertThat(accessToken.find()).isTrue();
            assertThat(ConfigKeyEncryptionConfiguration.getPasswordEncryptor().decrypt(accessToken.group(1))).startsWith("at-");
        }
    }

    @Test
    void answersPipedInAtOnceAreReadOnePerPrompt(CapturedOutput output) throws Exception {
        try (DeviceCodeStandIn standIn = new DeviceCodeStandIn(0, 60)) {
            assertThat(login(standIn, "allow", output, true)).containsSubsequence("    - name: mail",
                    "      refreshAccessTokenUrl: \"" + standIn.url("/token") + "\"");
        }
    }

    @Test
    void aSlowDownAnswerKeepsPolling(CapturedOutput output) throws Exception {
        try (DeviceCodeStandIn standIn = new DeviceCodeStandIn(0, 60)) {
            // The next poll gets a slow-down answer; the tool must keep polling and still reach
            // the token entry.
            standIn.slowDownNextPoll();
            assertThat(login(standIn, "allow", output))
                    .contains("Add the following to your configuration file under 'oauth.tokens':");
        }
    }

    @Test
    void aDeniedRequestPrintsItsMessage(CapturedOutput output) throws Exception {
        try (DeviceCodeStandIn standIn = new DeviceCodeStandIn(0, 60)) {
            assertThat(login(standIn, "deny", output))
                    .contains("The authentication token was rejected. This indicates, that you denied the request.")
                    .doesNotContain("oauth.tokens");
        }
    }

    @Test
    void anExpiredRequestPrintsItsMessage(CapturedOutput output) throws Exception {
        // Differs from the other tests only in the second constructor argument, 1 instead of 60,
        // and no decision is ever sent.
        try (DeviceCodeStandIn standIn = new DeviceCodeStandIn(0, 1)) {
            assertThat(login(standIn, null, output))
                    .contains("The authentication token has expired. This means you took too long to approve the request.")
                    .doesNotContain("oauth.tokens");
        }
    }
}
