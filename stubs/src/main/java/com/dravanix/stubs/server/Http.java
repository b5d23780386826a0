/*
 * Stand-in for the product server, for tests and tries (not shipped): the small HTTP toolkit of
 * the server stand-in on top of the JDK's com.sun.net.httpserver. It reads a request (method,
 * decoded path segments, query, body, cookies, multipart parts), matches path templates, and
 * writes JSON or raw bytes; ApiException carries an error answer in the JSON shape the SDK parses
 * ({"error":{uuid,requestUri,error,message,cause,metadata}}). Never answers HTML.
 */
package com.dravanix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Http {

    static final ObjectMapper JSON = new ObjectMapper();

    static final String ACCESS_DENIED = "org.springframework.security.access.AccessDeniedException";
    static final String USER_NOT_FOUND = "UserNotFoundException";
    static final String VALIDATION = "com.dravanix.exception.ValidationException";
    static final String NAVIGATION = "com.dravanix.webui.navigation.NavigationException";
    static final String FORCE_NEW_PASSWORD = "Password change has been requested by the administrator.";

    /** An error answer: HTTP status plus the error code and message of the JSON error body. */
    static final class ApiException extends RuntimeException {
        final int status;
        final String code;
        final JsonNode body;

        ApiException(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
            this.body = null;
        }

        /** An answer with a body of its own (used by the resumable upload API). */
        ApiException(int status, JsonNode body) {
            super(body.toString());
            this.status = status;
            this.code = null;
            this.body = body;
        }

        static ApiException denied(String message) {
            return new ApiException(403, ACCESS_DENIED, message);
        }

        static ApiException invalid(String message) {
            return new ApiException(400, VALIDATION, message);
        }

        static ApiException userNotFound(String message) {
            return new ApiException(400, USER_NOT_FOUND, message);
        }
    }

    /** One multipart/form-data part. */
    record Part(String name, String filename, byte[] data) {
    }

    /** One incoming request. */
    static final class Request {
        final HttpExchange exchange;
        final String method;
        final String path;
        final List<String> segments;
        final Map<String, String> query;
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod().toUpperCase();
            String rawPath = exchange.getRequestURI().getRawPath();
            this.path = rawPath;
            this.segments = Arrays.stream(rawPath.split("/"))
                    .filter(s -> !s.isEmpty())
                    .map(s -> URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8))
                    .toList();
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            this.body = exchange.getRequestBody().readAllBytes();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String cookie(String name) {
            List<String> cookies = exchange.getRequestHeaders().get("Cookie");
            if (cookies == null) {
                return null;
            }
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(name)) {
                        return pair[1];
                    }
                }
            }
            return null;
        }

        JsonNode json() {
            if (body.length == 0) {
                return JSON.createObjectNode();
            }
            try {
                return JSON.readTree(body);
            } catch (IOException e) {
                throw ApiException.invalid("The request body is no valid JSON: " + e.getMessage());
            }
        }

        /** Path parameters when the method matches and the path matches the template ("*" = any segment). */
        String[] match(String method, String template) {
            if (!this.method.equals(method)) {
                return null;
            }
            String[] parts = Arrays.stream(template.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
            if (parts.length != segments.size()) {
                return null;
            }
            List<String> params = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("*")) {
                    params.add(segments.get(i));
                } else if (!parts[i].equals(segments.get(i))) {
                    return null;
                }
            }
            return params.toArray(String[]::new);
        }

        List<Part> multipart() {
            String contentType = header("Content-Type");
            String boundary = null;
            if (contentType != null) {
                for (String element : contentType.split(";")) {
                    String trimmed = element.trim();
                    if (trimmed.startsWith("boundary=")) {
                        boundary = trimmed.substring("boundary=".length()).replace("\"", "");
                    }
                }
            }
            if (boundary == null) {
                // fall back to the first line of the body: "--<boundary>\r\n"
                int end = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
                if (end < 3 || body[0] != '-' || body[1] != '-') {
                    throw ApiException.invalid("The request is no multipart/form-data request");
                }
                boundary = new String(body, 2, end - 2, StandardCharsets.ISO_8859_1);
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            List<Part> parts = new ArrayList<>();
            int position = indexOf(body, delimiter, 0);
            while (position >= 0) {
                int start = position + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd + 4);
                if (next < 0) {
                    break;
                }
                byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next);
                String name = null;
                String filename = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) {
                        name = dispositionValue(line, "name");
                        filename = dispositionValue(line, "filename");
                    }
                }
                parts.add(new Part(name, filename, data));
                position = next + 2;
            }
            return parts;
        }
    }

    private static String dispositionValue(String line, String key) {
        for (String element : line.split(";")) {
            String trimmed = element.trim();
            if (trimmed.startsWith(key + "=")) {
                return trimmed.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            String key = URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8);
            String value = keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "";
            query.put(key, value);
        }
        return query;
    }

    // ----------------------------------------------------------------------------------------
    // Answers
    // ----------------------------------------------------------------------------------------

    static ObjectNode object() {
        return JSON.createObjectNode();
    }

    /** {"<root>": value} */
    static ObjectNode wrap(String root, JsonNode value) {
        ObjectNode node = object();
        node.set(root, value);
        return node;
    }

    static void sendJson(HttpExchange exchange, int status, JsonNode body) throws IOException {
        send(exchange, status, JSON.writeValueAsBytes(body), "application/json;charset=UTF-8");
    }

    static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.close();
        }
    }

    static ObjectNode errorBody(String requestUri, String code, String message) {
        ObjectNode error = object();
        error.put("uuid", UUID.randomUUID().toString());
        error.put("requestUri", requestUri);
        error.put("error", code);
        error.put("message", message);
        error.putNull("cause");
        error.putNull("metadata");
        return wrap("error", error);
    }
}
