/*
 * Stand-in for an OAuth 2.0 authorization server's device-code flow (RFC 8628), for tests and tries
 * (not shipped), on the JDK's HTTP server:
 *   POST /device     device authorization request (client_id, scope): device and user code
 *   GET  /activate   the page the user opens: ?user_code=X&decision=allow|deny answers the request
 *   POST /token      device_code grant with Basic client credentials: authorization_pending until
 *                    the user answered, then tokens, access_denied, or expired_token once the
 *                    codes' lifetime has passed; slow_down to the next poll after slowDownNextPoll
 * The token answer leaves out the scope, so the requested scope is the granted one (RFC 6749 5.1).
 * Run: java -cp target/test-classes com.dravanix.stubs.oauth.DeviceCodeStandIn [port] [lifetimeSeconds]
 */
package com.dravanix.stubs.oauth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceCodeStandIn implements AutoCloseable {

    private record Request(String clientId, String userCode, long expiresAt) {
    }

    private final HttpServer server;
    private final int lifetimeSeconds;
    private final Map<String, Request> requests = new ConcurrentHashMap<>();
    /** The user's answer per user code: "allow" or "deny". */
    private final Map<String, String> decisions = new ConcurrentHashMap<>();
    private final BlockingQueue<String> issuedUserCodes = new LinkedBlockingQueue<>();
    private final AtomicBoolean slowDown = new AtomicBoolean();

    public DeviceCodeStandIn(int port, int lifetimeSeconds) throws IOException {
        this.lifetimeSeconds = lifetimeSeconds;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/device", this::device);
        server.createContext("/activate", this::activate);
        server.createContext("/token", this::token);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        DeviceCodeStandIn standIn = new DeviceCodeStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8094,
                args.length > 1 ? Integer.parseInt(args[1]) : 600);
        System.out.println("authentication url: " + standIn.url("/device"));
        System.out.println("token url:          " + standIn.url("/token"));
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** Waits for the next device authorization request and gives its user code. */
    public String awaitUserCode() throws InterruptedException {
        return issuedUserCodes.poll(30, TimeUnit.SECONDS);
    }

    /** Makes the next token poll answer slow_down, as a server does to a client that polls too often. */
    public void slowDownNextPoll() {
        slowDown.set(true);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void device(HttpExchange exchange) throws IOException {
        Map<String, String> form = Exchanges.parameters(exchange);
        if (form.get("client_id") == null || form.get("client_id").isBlank()) {
            Exchanges.sendError(exchange, 400, "invalid_request");
            return;
        }
        String deviceCode = UUID.randomUUID().toString();
        String userCode = String.format("%04d-%04d", (int) (Math.random() * 10000), (int) (Math.random() * 10000));
        requests.put(deviceCode, new Request(form.get("client_id"), userCode,
                System.currentTimeMillis() + lifetimeSeconds * 1000L));
        issuedUserCodes.add(userCode);
        Exchanges.send(exchange, 200, "application/json", """
                {"device_code":"%s","user_code":"%s","verification_uri":"%s","expires_in":%d,"interval":1}"""
                .formatted(deviceCode, userCode, url("/activate"), lifetimeSeconds));
    }

    private void activate(HttpExchange exchange) throws IOException {
        Map<String, String> query = Exchanges.parameters(exchange);
        String userCode = query.get("user_code");
        String decision = query.get("decision");
        if (userCode != null && ("allow".equals(decision) || "deny".equals(decision))) {
            decisions.put(userCode, decision);
            Exchanges.send(exchange, 200, "text/html", "<p>Request " + ("allow".equals(decision) ? "allowed" : "denied")
                    + ". You may close this page.</p>");
        } else {
            Exchanges.send(exchange, 200, "text/html", """
                    <form><p>Code: <input name="user_code"></p>
                    <button name="decision" value="allow">Allow</button>
                    <button name="decision" value="deny">Deny</button></form>""");
        }
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = Exchanges.parameters(exchange);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Request request = requests.get(form.getOrDefault("device_code", ""));
        if (!"urn:ietf:params:oauth:grant-type:device_code".equals(form.get("grant_type"))) {
            Exchanges.sendError(exchange, 400, "unsupported_grant_type");
        } else if (request == null) {
            Exchanges.sendError(exchange, 400, "invalid_grant");
        } else if (authorization == null || !authorization.startsWith("Basic ") || !new String(
                Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8)
                .startsWith(request.clientId() + ":")) {
            Exchanges.sendError(exchange, 401, "invalid_client");
        } else if (System.currentTimeMillis() > request.expiresAt()) {
            Exchanges.sendError(exchange, 400, "expired_token");
        } else if (slowDown.getAndSet(false)) {
            Exchanges.sendError(exchange, 400, "slow_down");
        } else if (decisions.get(request.userCode()) == null) {
            Exchanges.sendError(exchange, 400, "authorization_pending");
        } else if ("deny".equals(decisions.get(request.userCode()))) {
            Exchanges.sendError(exchange, 400, "access_denied");
        } else {
            requests.remove(form.get("device_code"));
            Exchanges.send(exchange, 200, "application/json", """
                    {"access_token":"at-%s","token_type":"Bearer","expires_in":3600,"refresh_token":"rt-%s"}"""
                    .formatted(UUID.randomUUID(), UUID.randomUUID()));
        }
    }
}
