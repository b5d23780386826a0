/*
 * Stand-in for the product server, for tests and tries (not shipped): a small working replacement
 * of the product's own server, which can't be had here. It serves exactly the REST, GraphQL,
 * dataroom transfer and resumable upload calls the SDK (folders 012 to 018) makes, keeps all state
 * in memory and computes every answer from it. Settings (system properties):
 * stub.server.port (default 8090) and stub.server.users (the users file, default
 * stubs/server-users.json, relative to the working directory).
 * Start it with main, or from tests in the same JVM with start(port) and stop().
 *
 * Every request except the login (POST /api/2/auth with Basic credentials) and GET /api needs the
 * session cookie and the anticsrfparam header that the login handed out; otherwise it is answered
 * with 401 in JSON, which makes the SDK log in again.
 */
package com.dravanix.stubs.server;

import com.dravanix.stubs.server.Http.ApiException;
import com.dravanix.stubs.server.ServerState.Session;
import com.dravanix.stubs.server.ServerState.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServerStandIn {

    private static final Logger log = LoggerFactory.getLogger(ServerStandIn.class);

    public static final String PORT_PROPERTY = "stub.server.port";
    public static final String USERS_PROPERTY = "stub.server.users";
    public static final int DEFAULT_PORT = 8090;
    public static final String DEFAULT_USERS_FILE = "stubs/server-users.json";
    static final String SESSION_COOKIE = "SESSION";

    private static ServerStandIn running;

    private final ServerState state;
    private final RestApi restApi;
    private final GraphQLApi graphQLApi;
    private HttpServer server;
    private ExecutorService executor;

    private ServerStandIn(ServerState state) {
        this.state = state;
        this.restApi = new RestApi(state);
        this.graphQLApi = new GraphQLApi(state);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        start(port);
        log.info("Server stand-in listening on http://localhost:{}/ (stop with Ctrl+C)", running.port());
        Thread.currentThread().join();
    }

    /** Starts the stand-in on the port (0 = any free port) with the users of the users-file setting. */
    public static synchronized int start(int port) throws Exception {
        return start(port, Path.of(System.getProperty(USERS_PROPERTY, DEFAULT_USERS_FILE)));
    }

    public static synchronized int start(int port, Path usersFile) throws Exception {
        if (running != null) {
            throw new IllegalStateException("The server stand-in is already running on port " + running.port());
        }
        ServerState state = new ServerState();
        state.seed(usersFile);
        ServerStandIn standIn = new ServerStandIn(state);
        standIn.server = HttpServer.create(new InetSocketAddress(port), 0);
        standIn.executor = Executors.newCachedThreadPool();
        standIn.server.setExecutor(standIn.executor);
        standIn.server.createContext("/", standIn::handle);
        standIn.server.start();
        running = standIn;
        log.info("Server stand-in started on port {} with {} users from {}", standIn.port(), state.users.size(), usersFile);
        return standIn.port();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /**
     * Gives a user without keys a V2 key pair and a V3 SecuPass protected by secuPass, as the product does when a
     * user sets up a SecuPass (no SDK call does it); the user's pending keys then wait for a release.
     */
    public static synchronized void createKeys(String email, String secuPass) throws Exception {
        synchronized (running.state) {
            ServerState.createKeys(running.state.userByEmail(email), secuPass);
        }
    }

    private int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Http.Request request;
        try {
            request = new Http.Request(exchange);
        } catch (IOException e) {
            exchange.close();
            return;
        }
        try {
            dispatch(request);
        } catch (ApiException e) {
            if (e.body != null) {
                Http.sendJson(exchange, e.status, e.body);
            } else {
                Http.sendJson(exchange, e.status, Http.errorBody(request.path, e.code, e.getMessage()));
            }
        } catch (Exception e) {
            log.warn("Server stand-in failed on {} {}", request.method, request.path, e);
            Http.sendJson(exchange, 500, Http.errorBody(request.path, e.getClass().getName(), String.valueOf(e.getMessage())));
        }
    }

    private void dispatch(Http.Request request) throws Exception {
        if (request.match("POST", "/api/2/auth") != null) {
            login(request);
            return;
        }
        if (request.match("GET", "/api") != null) {
            Http.sendJson(request.exchange, 200, Http.object().put("version", ServerState.VERSION));
            return;
        }
        User user = authenticate(request);
        if (request.match("POST", "/graphql") != null) {
            Http.sendJson(request.exchange, 200, graphQLApi.execute(request.json(), user));
            return;
        }
        restApi.handle(request, user);
    }

    /** Basic login; answers the anti-CSRF token in the anticsrfattr header and the session in a cookie. */
    private void login(Http.Request request) throws IOException {
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            throw new ApiException(401, Http.ACCESS_DENIED, "Basic credentials are required");
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ApiException(401, Http.ACCESS_DENIED, "Malformed Basic credentials");
        }
        int colon = decoded.indexOf(':');
        String identifier = colon < 0 ? decoded : decoded.substring(0, colon);
        String password = colon < 0 ? "" : decoded.substring(colon + 1);
        Session session = new Session();
        synchronized (state) {
            User user = state.userByIdentifier(identifier);
            if (user == null || user.password == null || !user.password.equals(password) || !user.enabled) {
                throw new ApiException(401, Http.ACCESS_DENIED, "Bad credentials");
            }
            if (user.forcePasswordChange) {
                throw new ApiException(403, Http.FORCE_NEW_PASSWORD, Http.FORCE_NEW_PASSWORD);
            }
            session.userUuid = user.uuid;
            session.actingUserUuid = user.uuid;
            String impersonate = request.header("X-DRAVANIX-Impersonate-Email");
            if (impersonate != null && !impersonate.isBlank()) {
                if (!state.isAdmin(user)) {
                    throw ApiException.denied("User " + identifier + " may not impersonate other users");
                }
                User target = state.userByEmail(impersonate);
                if (target == null || !target.enabled) {
                    throw ApiException.userNotFound("No enabled user with the address " + impersonate);
                }
                session.actingUserUuid = target.uuid;
                session.reason = request.header("X-DRAVANIX-Impersonate-Reason");
                session.traceId = request.header("X-DRAVANIX-Trace-Id");
                log.info("Server stand-in: {} acts as {} (reason: {}, trace id: {})", user.email, target.email,
                        session.reason, session.traceId);
            }
            state.sessions.put(session.id, session);
            request.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session.id + "; Path=/; HttpOnly");
            request.exchange.getResponseHeaders().add("anticsrfattr", session.token);
            Http.sendJson(request.exchange, 200, Http.wrap("user", RestApi.userJson(state.users.get(session.actingUserUuid))));
        }
    }

    private User authenticate(Http.Request request) {
        synchronized (state) {
            Session session = state.sessions.get(request.cookie(SESSION_COOKIE));
            if (session == null || !session.token.equals(request.header("anticsrfparam"))) {
                throw new ApiException(401, Http.ACCESS_DENIED, "No valid session, please log in");
            }
            User user = state.users.get(session.actingUserUuid);
            User loggedIn = state.users.get(session.userUuid);
            if (user == null || loggedIn == null || !user.enabled || !loggedIn.enabled) {
                state.sessions.remove(session.id);
                throw new ApiException(401, Http.ACCESS_DENIED, "The session's user is gone or disabled");
            }
            return user;
        }
    }
}
