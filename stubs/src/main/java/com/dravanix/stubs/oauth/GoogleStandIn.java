/*
 * Stand-in for Google's sign-in and token endpoint, for tests and tries (not shipped), as HTTPS on
 * 127.0.0.1 with a self-signed certificate (made with the JDK's keytool on first use):
 *   GET  /o/oauth2/auth  the sign-in (accounts.google.com): the user "accepts" at once and is sent
 *                        back to redirect_uri with an authorization code
 *   POST /token          the token endpoint (oauth2.googleapis.com): authorization_code grant with
 *                        client_id and client_secret in the form; answers tokens with the scope
 * On port 443 it takes the real addresses for a JVM started with
 *   -Djdk.net.hosts.file=F (F holds "127.0.0.1 oauth2.googleapis.com accounts.google.com localhost")
 *   -Djavax.net.ssl.trustStore=<keystore> -Djavax.net.ssl.trustStorePassword=changeit
 * Run: java -cp target/test-classes com.dravanix.stubs.oauth.GoogleStandIn <keystore.p12> [port]
 */
package com.dravanix.stubs.oauth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class GoogleStandIn implements AutoCloseable {

    public static final String KEYSTORE_PASSWORD = "changeit";

    private record Grant(String clientId, String redirectUri, String scope) {
    }

    private final HttpsServer server;
    private final SSLContext sslContext;
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();

    public GoogleStandIn(Path keyStore, int port) throws IOException, GeneralSecurityException, InterruptedException {
        sslContext = sslContext(keyStore);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/o/oauth2/auth", this::signIn);
        server.createContext("/token", this::token);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        new GoogleStandIn(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 443);
        System.out.println("Google stand-in listens on https://127.0.0.1:" + (args.length > 1 ? args[1] : "443"));
    }

    /** Trusts the stand-in's certificate (for a client of the sign-in page). */
    public SSLContext sslContext() {
        return sslContext;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static SSLContext sslContext(Path keyStoreFile) throws IOException, GeneralSecurityException, InterruptedException {
        if (!Files.exists(keyStoreFile)) {
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "google-stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=oauth2.googleapis.com",
                    "-ext", "SAN=dns:oauth2.googleapis.com,dns:accounts.google.com,dns:localhost,ip:127.0.0.1",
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
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    private void signIn(HttpExchange exchange) throws IOException {
        Map<String, String> query = Exchanges.parameters(exchange);
        String redirectUri = query.get("redirect_uri");
        if (redirectUri == null || !"code".equals(query.get("response_type")) || query.get("client_id") == null) {
            Exchanges.send(exchange, 400, "text/html", "<p>Error 400: invalid_request</p>");
            return;
        }
        String code = "4/" + UUID.randomUUID();
        codes.put(code, new Grant(query.get("client_id"), redirectUri, query.getOrDefault("scope", "")));
        String state = query.get("state") == null ? "" : "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Location", redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code="
                + URLEncoder.encode(code, StandardCharsets.UTF_8) + state);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = Exchanges.parameters(exchange);
        // Codes here stay valid until they are redeemed, whereas Google's authorization codes
        // expire after a short time.
        Grant grant = codes.get(form.getOrDefault("code", ""));
        if (!"authorization_code".equals(form.get("grant_type"))) {
            Exchanges.sendError(exchange, 400, "unsupported_grant_type");
        } else if (form.get("client_secret") == null || form.get("client_secret").isBlank()) {
            Exchanges.sendError(exchange, 401, "invalid_client");
        } else if (grant == null || !grant.clientId().equals(form.get("client_id"))
                || !grant.redirectUri().equals(form.get("redirect_uri"))) {
            Exchanges.sendError(exchange, 400, "invalid_grant");
        } else {
            codes.remove(form.get("code"));
            // Unlike Google, this always returns a refresh_token, while Google does so only for
            // access_type=offline. It also never returns an id_token, even when the scope holds
            // openid.
            Exchanges.send(exchange, 200, "application/json", """
                    {"access_token":"ya29.%s","expires_in":3599,"refresh_token":"1//%s","scope":"%s","token_type":"Bearer"}"""
                    .formatted(UUID.randomUUID(), UUID.randomUUID(), grant.scope()));
        }
    }
}
