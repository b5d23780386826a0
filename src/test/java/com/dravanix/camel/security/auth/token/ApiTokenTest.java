/*
 * Boots the application on a random port with the api-token profile and posts a multipart form to
 * one route's HTTP endpoint three times: with no token, a wrong token and the configured one. It
 * then fetches the API docs without any token. post() adds the header named by
 * WebSecurityConfiguration.TOKEN_HEADER only when a token is given, and returns just the status
 * code.
 */
package com.dravanix.camel.security.auth.token;

import static org.assertj.core.api.Assertions.assertThat;

import com.dravanix.camel.client.SpringBootMain;

import java.io.IOException;

import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.entity.mime.MultipartEntityBuilder;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;

/**
 * With connections.api.token.enable, a route's HTTP API takes only requests that carry the configured x-auth-token;
 * the API docs stay open.
 */
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("api-token")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
class ApiTokenTest {

    @LocalServerPort
    private int port;

    private int post(String token) throws IOException {
        HttpPost post = new HttpPost("http://localhost:" + port + "/api/letters");
        // A single text part is enough, because only the answer's status is under test.
        post.setEntity(MultipartEntityBuilder.create().addTextBody("subject", "Hello", ContentType.TEXT_PLAIN).build());
        if (token != null) {
            post.setHeader(WebSecurityConfiguration.TOKEN_HEADER, token);
        }
        // A fresh client per request, closed afterwards, so no connection state carries between
        // the three calls.
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            return client.execute(post, response -> response.getCode());
        }
    }

    @Test
    void onlyRequestsWithTheTokenPassAndTheApiDocsStayOpen() throws IOException {
        // A missing or wrong token gets 401, and only the configured test-token reaches the route,
        // which answers 202.
        assertThat(post(null)).isEqualTo(401);
        assertThat(post("wrong-token")).isEqualTo(401);
        assertThat(post("test-token")).isEqualTo(202);

        // No token header is set here. A 200 status and a listed /letters path show the docs stay
        // reachable without one.
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            String docs = client.execute(new HttpGet("http://localhost:" + port + "/api/api-docs"),
                    response -> response.getCode() + " " + EntityUtils.toString(response.getEntity()));
            assertThat(docs).startsWith("200").contains("/letters");
        }
    }
}
