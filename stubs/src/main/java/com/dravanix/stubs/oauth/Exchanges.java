/*
 * Stand-in helper, for tests and tries (not shipped): reads the query or form body of a request to
 * the OAuth stand-ins and writes their answers, on top of the JDK's com.sun.net.httpserver.
 */
package com.dravanix.stubs.oauth;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Exchanges {

    private Exchanges() {
    }

    /** The query parameters, or for a POST the form fields of the body. */
    static Map<String, String> parameters(HttpExchange exchange) throws IOException {
        String text = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> parameters = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] keyValue = pair.split("=", 2);
            parameters.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return parameters;
    }

    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + ";charset=UTF-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An OAuth error answer (RFC 6749 5.2). */
    static void sendError(HttpExchange exchange, int status, String error) throws IOException {
        send(exchange, status, "application/json", "{\"error\":\"" + error + "\"}");
    }
}
