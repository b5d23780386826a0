/*
 * Stand-in for the reporting endpoint that receives the execution reports (dravanix.reporting.url), for
 * tests and tries (not shipped), on the JDK's HTTP server. It takes every POST of
 * {"inputs":[{installationId, processType, processId, startedAt, completedAt}]}, answers 200 and keeps the
 * reports in memory; a GET answers them all as a JSON array.
 * Run: java -cp <test classpath> com.dravanix.stubs.reporting.ReportingStandIn [port, default 8093]
 */
package com.dravanix.stubs.reporting;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportingStandIn {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;
    private final List<JsonNode> reports = new CopyOnWriteArrayList<>();

    public ReportingStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ReportingStandIn standIn = new ReportingStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
        System.out.println("Reporting stand-in listening on http://localhost:" + standIn.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The reports received so far, each one entry of an "inputs" list. */
    public List<JsonNode> getReports() {
        return reports;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer = "{}".getBytes();
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonNode body = MAPPER.readTree(exchange.getRequestBody());
            body.path("inputs").forEach(reports::add);
            System.out.println("Received reports: " + body);
        } else {
            answer = MAPPER.writeValueAsBytes(reports);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
