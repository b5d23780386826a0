/*
 * Stand-in for the E-Post letter API (api.epost.docuguide.com), for tests and tries (not shipped), as
 * HTTPS on 127.0.0.1 with a self-signed certificate (made with the JDK's keytool on first use):
 *   POST /api/Login   JSON credentials (vendorID, ekp, secret, password, none blank); answers
 *                     {"token": <JWT>} whose payload holds "exp" (one hour from now)
 *   POST /api/Letter  a JSON letter with "Authorization: Bearer <token>" of an issued, unexpired token and
 *                     Base64 "data" and "coverData"; records the letter and answers {"letterID": n}
 * Wrong credentials or tokens get 401, a letter that is not JSON or not Base64 gets 400.
 * On port 443 it takes the real address for a JVM started with
 *   -Djdk.net.hosts.file=F (F holds "127.0.0.1 api.epost.docuguide.com localhost")
 *   -Djavax.net.ssl.trustStore=<keystore> -Djavax.net.ssl.trustStorePassword=changeit
 * Run: java -cp target/test-classes:<test classpath> com.dravanix.stubs.epost.EPostStandIn <keystore.p12> [port]
 * (prints each recorded letter's fields, without the Base64 contents).
 */
package com.dravanix.stubs.epost;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class EPostStandIn implements AutoCloseable {

    public static final String KEYSTORE_PASSWORD = "changeit";
    public static final String HOST = "api.epost.docuguide.com";

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private final HttpsServer server;
    /** issued token -> its expiry */
    private final Map<String, Instant> tokens = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> letters = new CopyOnWriteArrayList<>();
    private final AtomicInteger logins = new AtomicInteger();
    private final Consumer<Map<String, Object>> onLetter;

    public EPostStandIn(Path keyStore, int port) throws IOException, GeneralSecurityException, InterruptedException {
        this(keyStore, port, letter -> { });
    }

    public EPostStandIn(Path keyStore, int port, Consumer<Map<String, Object>> onLetter)
            throws IOException, GeneralSecurityException, InterruptedException {
        this.onLetter = onLetter;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        server.createContext("/api/Login", this::login);
        server.createContext("/api/Letter", this::letter);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        new EPostStandIn(Path.of(args[0]), port, letter -> {
            Map<String, Object> shown = new java.util.LinkedHashMap<>(letter);
            shown.computeIfPresent("data", (key, value) -> "<" + value.toString().length() + " Base64 characters>");
            shown.computeIfPresent("coverData", (key, value) -> "<" + value.toString().length() + " Base64 characters>");
            System.out.println("Letter recorded: " + shown);
        });
        System.out.println("E-Post stand-in listens on https://127.0.0.1:" + port);
    }

    /** The letters received so far, as their JSON fields. */
    public List<Map<String, Object>> letters() {
        return List.copyOf(letters);
    }

    /** How many logins were accepted. */
    public int logins() {
        return logins.get();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static SSLContext sslContext(Path keyStoreFile) throws IOException, GeneralSecurityException, InterruptedException {
        if (!Files.exists(keyStoreFile)) {
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "epost-stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST + ",dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", keyStoreFile.toString(),
                    "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static Map<String, Object> readJson(HttpExchange exchange) {
        try {
            return JSON.readValue(exchange.getRequestBody(), new TypeReference<Map<String, Object>>() {
            });
        } catch (IOException e) {
            return null;
        }
    }

    private void login(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, Map.of("error", "method not allowed"));
            return;
        }
        Map<String, Object> credentials = readJson(exchange);
        if (credentials == null) {
            send(exchange, 400, Map.of("error", "the body is no JSON object"));
            return;
        }
        for (String field : List.of("vendorID", "ekp", "secret", "password")) {
            if (!(credentials.get(field) instanceof String value) || value.isBlank()) {
                send(exchange, 401, Map.of("error", "invalid credentials: \"" + field + "\" is missing"));
                return;
            }
        }
        Instant expiry = Instant.now().plusSeconds(TOKEN_LIFETIME_SECONDS);
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String header = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = base64.encodeToString(JSON.writeValueAsBytes(Map.of(
                "sub", credentials.get("vendorID"), "ekp", credentials.get("ekp"), "exp", expiry.getEpochSecond())));
        // The third part is the Base64 of a random UUID, not the HMAC-SHA256 over header and
        // payload that the HS256 header names in the JWT standard. A client that verifies the
        // signature would reject this token; here it counts as valid only because letter() finds
        // it in tokens.
        String token = header + "." + payload + "." + base64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        tokens.put(token, expiry);
        logins.incrementAndGet();
        send(exchange, 200, Map.of("token", token));
    }

    private void letter(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, Map.of("error", "method not allowed"));
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : "";
        Instant expiry = tokens.get(token);
        if (expiry == null || expiry.isBefore(Instant.now())) {
            send(exchange, 401, Map.of("error", "missing, unknown or expired bearer token"));
            return;
        }
        Map<String, Object> letter = readJson(exchange);
        if (letter == null) {
            send(exchange, 400, Map.of("error", "the body is no JSON object"));
            return;
        }
        for (String field : List.of("data", "coverData")) {
            try {
                if (!(letter.get(field) instanceof String value) || value.isBlank()) {
                    throw new IllegalArgumentException(field);
                }
                Base64.getMimeDecoder().decode(value);
            } catch (IllegalArgumentException e) {
                send(exchange, 400, Map.of("error", "\"" + field + "\" is not Base64"));
                return;
            }
        }
        letters.add(letter);
        onLetter.accept(letter);
        send(exchange, 200, Map.of("letterID", letters.size()));
    }

    private static void send(HttpExchange exchange, int status, Map<String, Object> body) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
