/*
 * Checks the HTTP and queue routes of the http-queue-routes profile, with the application on a
 * random port. A JDK HttpServer on a free loopback port receives the routes' outgoing calls: it
 * records each request's path, headers and body in RECEIVED and answers 200 with an empty JSON
 * object. Its URL reaches the application as test.http.receiver before the context starts, and
 * receivedAt selects the recorded requests for one path. The first test posts a multipart mail and
 * inspects what arrived at each path; the second checks the answers to refused requests.
 */
package com.dravanix.camel.route.component;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.dravanix.camel.client.SpringBootMain;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.entity.mime.MultipartEntityBuilder;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The routes of application-http-queue-routes.yml: a multipart POST to the HTTP API becomes a route mail,
 * whose HTTP producers post JSON and multipart bodies with each authentication type to a receiver on this
 * machine; the mail is handed to a second route over a queue, which splits its 25 recipients into batches
 * of 10 onto another queue.
 */
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("http-queue-routes")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
class HttpQueueRoutesTest {

    /**
     * Map.copyOf turns the server's case-insensitive Headers into a plain map, so header()
     * compares names while ignoring case itself; it returns the first value of the first matching
     * name, or null if none matches.
     */
    private record Received(String path, Map<String, List<String>> headers, String body) {
        String header(String name) {
            return headers.entrySet().stream().filter(entry -> entry.getKey().equalsIgnoreCase(name))
                    .map(entry -> entry.getValue().getFirst()).findFirst().orElse(null);
        }
    }

    /**
     * A concurrent queue because the server's handler threads add to it while the test thread
     * streams over it.
     */
    private static final ConcurrentLinkedQueue<Received> RECEIVED = new ConcurrentLinkedQueue<>();
    /**
     * Started during class loading so that its bound port is known when the dynamic property is
     * read.
     */
    private static final HttpServer RECEIVER = startReceiver();

    @LocalServerPort
    private int port;

    private static HttpServer startReceiver() {
        try {
            // Port 0 lets the system choose a free port, and a backlog of 0 selects the system
            // default.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                RECEIVED.add(new Received(exchange.getRequestURI().getPath(), Map.copyOf(exchange.getRequestHeaders()), body));
                byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // The declared length must equal the number of bytes written; close() then ends
                // the exchange.
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void receiver(DynamicPropertyRegistry registry) {
        // The supplier is evaluated later, but RECEIVER is already bound by then, so getPort()
        // returns the real port and not 0.
        registry.add("test.http.receiver", () -> "http://127.0.0.1:" + RECEIVER.getAddress().getPort());
    }

    @AfterAll
    static void stopReceiver() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        RECEIVER.stop(0);
    }

    private static List<Received> receivedAt(String path) {
        return RECEIVED.stream().filter(received -> received.path().equals(path)).toList();
    }

    @Test
    void aMultipartPostIsPostedOnWithEachAuthenticationHandedOverAQueueAndBatched() throws Exception {
        // Twenty-five addresses split into batches of 10 give three batches of 10, 10 and 5, which
        // the checks at the end expect.
        String recipients = IntStream.rangeClosed(1, 25).mapToObj(i -> "recipient" + i + "@local.test").collect(Collectors.joining(","));
        HttpPost post = new HttpPost("http://127.0.0.1:" + port + "/api/mails");
        post.setEntity(MultipartEntityBuilder.create()
                .addTextBody("subject", "Invoice 42")
                .addTextBody("toRecipients", recipients)
                .addTextBody("mail.secret.HttpAuthSecret", "dynamic-secret")
                .addBinaryBody("file", "pdf content".getBytes(StandardCharsets.UTF_8), ContentType.APPLICATION_OCTET_STREAM, "invoice.pdf")
                .addBinaryBody("file", "text content".getBytes(StandardCharsets.UTF_8), ContentType.TEXT_PLAIN, "notes.txt")
                .build());
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            // 202 means the request was only accepted, so everything after this line has to wait
            // for the routes' calls to arrive.
            int status = client.execute(post, response -> response.getCode());
            assertThat(status).isEqualTo(202);
        }

        // Only the batch posts are awaited; the checks below read the other paths without waiting
        // and rely on those requests having arrived by then.
        await().atMost(Duration.ofSeconds(60)).until(() -> receivedAt("/batch").size() == 3);

        Received jsonNone = receivedAt("/json-none").getFirst();
        assertThat(jsonNone.header("Content-Type")).startsWith("application/json");
        assertThat(jsonNone.body()).isEqualTo("{\"subject\":\"Invoice 42\"}");
        // The unauthenticated variant must send no Authorization header at all.
        assertThat(jsonNone.header("Authorization")).isNull();

        Received jsonBasic = receivedAt("/json-basic").getFirst();
        // Basic authentication is the Base64 encoding of user:password in ASCII, prefixed with
        // "Basic ".
        assertThat(jsonBasic.header("Authorization"))
                .isEqualTo("Basic " + Base64.getEncoder().encodeToString("route-user:route-password".getBytes(StandardCharsets.US_ASCII)));

        Received multipartHeader = receivedAt("/multipart-header").getFirst();
        assertThat(multipartHeader.header("Content-Type")).startsWith("multipart/form-data");
        assertThat(multipartHeader.header("X-Api-Key")).isEqualTo("api-key-1");
        assertThat(multipartHeader.body()).contains("name=\"subject\"", "Invoice 42",
                "filename=\"invoice.pdf\"", "pdf content", "filename=\"notes.txt\"", "text content");

        Received multipartDynamic = receivedAt("/multipart-dynamic").getFirst();
        assertThat(multipartDynamic.header("X-Dynamic-Secret")).isEqualTo("dynamic-secret");
        // The header value comes from the form field mail.secret.HttpAuthSecret, and this producer
        // is expected to send only the first file.
        assertThat(multipartDynamic.body()).contains("filename=\"invoice.pdf\"").doesNotContain("notes.txt");

        List<Integer> batchSizes = receivedAt("/batch").stream()
                .map(batch -> batch.body().split("recipient\\d+@local\\.test", -1).length - 1).sorted().toList();
        assertThat(batchSizes).containsExactly(5, 10, 10);
        assertThat(receivedAt("/batch")).allSatisfy(batch -> assertThat(batch.body()).contains("Invoice 42"));
    }

    /** The consumer's refusals reach the caller with their own status, and no internal header goes out with them. */
    @Test
    void refusedRequestsKeepTheirStatusAndCarryNoInternalHeaders() throws Exception {
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            // Two cases: a plain-text body is expected to get 415, and a JSON body that names a
            // file is expected to get 400.
            for (var request : Map.of("plain text", ContentType.TEXT_PLAIN, "{\"files\":[\"pom.xml\"]}", ContentType.APPLICATION_JSON).entrySet()) {
                HttpPost post = new HttpPost("http://127.0.0.1:" + port + "/api/mails");
                post.setEntity(new StringEntity(request.getKey(), request.getValue()));
                // The status and the presence of IdempotentKey are joined into one string, so a
                // single assertion checks both.
                String answer = client.execute(post, response -> response.getCode() + " "
                        + response.containsHeader("IdempotentKey"));
                // Comparing with == works because the entry value is the same ContentType constant
                // that was put into the map.
                assertThat(answer).isEqualTo(request.getValue() == ContentType.TEXT_PLAIN ? "415 false" : "400 false");
            }
        }
    }
}
