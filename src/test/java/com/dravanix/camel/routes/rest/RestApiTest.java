/*
 * Starts a server with ServerStandInSupport, boots the application on a random port with the
 * rest-api profile, and calls its /api endpoints over java.net.http. Each answer is checked, and
 * the same state is then read back through SDK facades logged in as the admin. call() builds every
 * request, json() fixes the content type, and Answer keeps the status and the raw body. login()
 * skips the application and asks the server directly, so it shows whether a password change made
 * through the API reached the server. All tests share one context and one server, so whatever one
 * test creates stays visible to the others.
 */
package com.dravanix.camel.routes.rest;

import static com.dravanix.camel.server.ServerStandInSupport.ADMIN;
import static com.dravanix.camel.server.ServerStandInSupport.ALICE;
import static com.dravanix.camel.server.ServerStandInSupport.BOB;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.dravanix.camel.client.SpringBootMain;
import com.dravanix.camel.server.ServerStandInSupport;
import com.dravanix.sdk.delivery.api.DeliveryFactory;
import com.dravanix.sdk.delivery.api.DeliverySdkFacade;
import com.dravanix.sdk.securoom.api.FileFactory;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;
import com.dravanix.sdk.user.api.UserSdkFacade;
import com.dravanix.stubs.server.ServerStandIn;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The REST endpoints of application-rest-api.yml (administration, SecuRoom and user groups) against the server
 * stand-in: each answers over HTTP from the stand-in's state, which the SDK's facades then confirm.
 */
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("rest-api")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
class RestApiTest {

    private static final String SERVER = ServerStandInSupport.start();
    private static final ObjectMapper JSON = new ObjectMapper();

    @LocalServerPort
    private int port;

    @DynamicPropertySource
    static void server(DynamicPropertyRegistry registry) {
        ServerStandInSupport.register(registry, SERVER);
    }

    @AfterAll
    static void stopServer() {
        ServerStandIn.stop();
    }

    /**
     * The body stays raw text and json() parses it only on demand, so non-JSON answers such as the
     * 400 message can still be compared as strings.
     */
    private record Answer(int status, String body) {
        JsonNode json() throws Exception {
            return JSON.readTree(body);
        }
    }

    /**
     * A null body sends no body at all, but the Content-Type header is set either way. Every call
     * uses a new HttpClient, and non-2xx statuses return normally instead of throwing.
     */
    private Answer call(String method, String path, String contentType, String body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api" + path)).header("Content-Type", contentType)
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build();
        HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        return new Answer(response.statusCode(), response.body());
    }

    private Answer json(String method, String path, String body) throws Exception {
        return call(method, path, "application/json", body);
    }

    /** The stand-in's own login answer for these credentials (403: a password change is due). */
    private static int login(String email, String password) throws Exception {
        String basic = Base64.getEncoder().encodeToString((email + ":" + password).getBytes(StandardCharsets.UTF_8));
        // Posts straight to the server rather than to the application and discards the body, so
        // only the status comes back.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(SERVER + "/api/2/auth")).header("Authorization", "Basic " + basic)
                .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.discarding()).statusCode();
    }

    /**
     * A new admin facade per call, used to read the server state behind the endpoints.
     */
    private static UserSdkFacade users() {
        return new UserSdkFacade(ServerStandInSupport.user(ADMIN), URI.create(SERVER));
    }

    @Test
    void administrationEndpointsManageAUser() throws Exception {
        // The new user's uuid drives the rest of the test, and each of the three lookup paths must
        // resolve to it.
        Answer created = json("POST", "/admin/user", "{\"username\":\"dave\",\"address\":\"dave@example.com\",\"firstName\":\"Dave\",\"sendLoginData\":false}");
        assertThat(created.status()).isEqualTo(200);
        String uuid = created.json().path("uuid").asText();
        for (String path : List.of("/admin/user/uuid/" + uuid, "/admin/user/address/dave@example.com", "/admin/user/username/dave")) {
            assertThat(json("GET", path, null).json().path("uuid").asText()).isEqualTo(uuid);
        }

        Answer updated = json("PUT", "/admin/user", "{\"uuid\":\"" + uuid + "\",\"username\":\"dave\",\"address\":\"dave@example.com\",\"lastName\":\"Dent\"}");
        assertThat(updated.json().path("lastName").asText()).isEqualTo("Dent");
        assertThat(users().loadUserByUuid(uuid).getLastName()).isEqualTo("Dent");

        // PUT adds GROUP_GUEST and DELETE removes it again. POST then sets both groups, and the
        // SDK check shows the server holds exactly those two.
        assertThat(json("PUT", "/admin/user/uuid/" + uuid + "/groups", "{\"groupNames\":[\"GROUP_GUEST\"]}").body()).contains("GROUP_GUEST");
        assertThat(json("DELETE", "/admin/user/uuid/" + uuid + "/groups", "{\"groupNames\":[\"GROUP_GUEST\"]}").body()).doesNotContain("GROUP_GUEST");
        assertThat(json("POST", "/admin/user/uuid/" + uuid + "/groups", "{\"groupNames\":[\"GROUP_ADMIN\",\"GROUP_GUEST\"]}").status()).isEqualTo(200);
        assertThat(users().loadUserByUuid(uuid).getUserGroupNames()).containsExactlyInAnyOrder("GROUP_ADMIN", "GROUP_GUEST");

        // The password goes out as a text/plain body, so call() is used instead of json().
        assertThat(call("PUT", "/admin/user/uuid/" + uuid + "/password", "text/plain", "Dave-Pass-2").status()).isEqualTo(200);
        assertThat(login("dave@example.com", "Dave-Pass-2")).isEqualTo(200);
        // Forcing a password change turns the same credentials' login from 200 into 403.
        assertThat(json("POST", "/admin/user/uuid/" + uuid + "/password/change", null).status()).isEqualTo(200);
        assertThat(login("dave@example.com", "Dave-Pass-2")).isEqualTo(403);

        String bob = users().loadUserByAddress(BOB).getUuid();
        // Removing the BOB user's secupass answers 204 with no body, after which that user reads
        // back with e2eEnabled false.
        assertThat(json("DELETE", "/admin/user/uuid/" + bob + "/secupass", null).status()).isEqualTo(204);
        assertThat(json("GET", "/admin/user/uuid/" + bob, null).json().path("e2eEnabled").asBoolean()).isFalse();

        // DELETE answers with the removed user, and the SDK lookup then fails with a not-found
        // message.
        assertThat(json("DELETE", "/admin/user/uuid/" + uuid, null).json().path("address").asText()).isEqualTo("dave@example.com");
        assertThatThrownBy(() -> users().loadUserByUuid(uuid)).hasMessageContaining("could not be found");
        // The API docs must list paths from all three endpoint groups: administration, SecuRoom
        // and user.
        assertThat(json("GET", "/api-docs", null).body()).contains("/admin/user/uuid/{uuid}/groups", "/securoom/dataroom", "/user/delivery");
    }

    @Test
    void aMalformedUuidAndAnUnknownUserAreRefused() throws Exception {
        Answer malformed = json("PUT", "/admin/user", "{\"uuid\":\"nonsense\",\"lastName\":\"X\"}");
        // Status and body are joined in one string, so a mismatch reports both at once.
        assertThat(malformed.status() + " " + malformed.body()).isEqualTo("400 Given uuid was not valid: [nonsense]");
        // the routes map no error: Camel's servlet answers 500 (the exception muted in the body, Camel 4's default)
        assertThat(json("GET", "/admin/user/address/nobody@example.com", null).status()).isEqualTo(500);
    }

    @Test
    void secuRoomEndpointsBuildADataroomAndItsAccess() throws Exception {
        // Creates an unencrypted dataroom with one folder in it. The folder gets two uploads of
        // the same file, the second under an explicit name.
        String dataroom = json("POST", "/securoom/dataroom", "{\"name\":\"Projects\",\"encrypted\":false}").json().path("id").asText();
        String folder = json("POST", "/securoom/folder", "{\"name\":\"Plans\",\"parentDataroomOrFolderId\":\"" + dataroom + "\"}").json().path("id").asText();
        SecuRoomSdkFacade rooms = new SecuRoomSdkFacade(ServerStandInSupport.user(ADMIN), URI.create(SERVER));
        Path file = Files.writeString(Files.createTempFile("plan", ".txt"), "plan");
        rooms.uploadFile(FileFactory.createUploadFile(folder, file));
        rooms.uploadFile(FileFactory.createUploadFile("second.txt", folder, file));

        // Access granted on the folder shows up in its listing and is then removed through the
        // folder path, which the SDK confirms.
        assertThat(json("POST", "/securoom/access", "{\"dataroomOrFolderId\":\"" + folder + "\",\"userEmail\":\"" + BOB + "\",\"accessRoleName\":\"VIEWER\"}").status()).isEqualTo(204);
        assertThat(json("GET", "/securoom/access/" + folder, null).body()).contains(BOB, "VIEWER");
        assertThat(json("DELETE", "/securoom/folder/" + folder + "/access/" + BOB, null).status()).isEqualTo(204);
        assertThat(rooms.listAccessRolesAssignedForFolderV2(folder).toString()).doesNotContain(BOB);

        // The same grant at dataroom level. Its status is not checked here, and the SDK listing is
        // what confirms it.
        json("POST", "/securoom/access", "{\"dataroomOrFolderId\":\"" + dataroom + "\",\"userEmail\":\"" + BOB + "\",\"accessRoleName\":\"EDITOR\"}");
        assertThat(rooms.listAccessRolesAssignedForDataroomV2(dataroom).toString()).contains(BOB);
        assertThat(json("DELETE", "/securoom/dataroom/" + dataroom + "/access/" + BOB, null).status()).isEqualTo(204);
        assertThat(rooms.listAccessRolesAssignedForDataroomV2(dataroom).toString()).doesNotContain(BOB);

        // Page 1 with a page size of 1 has an earlier page, so hasBefore must be true. Its single
        // activity must be the named second upload's full path.
        JsonNode report = json("GET", "/securoom/dataroom/" + dataroom + "/activities?page=1&pageSize=1", null).json();
        assertThat(report.path("hasBefore").asBoolean()).isTrue();
        assertThat(report.path("activities").get(0).path("path").asText()).isEqualTo("/Projects/Plans/second.txt");
    }

    @Test
    void userEndpointCountsTheDownloadsOfADelivery() throws Exception {
        DeliverySdkFacade alice = new DeliverySdkFacade(ServerStandInSupport.user(ALICE), URI.create(SERVER));
        // Sent by ALICE with ADMIN as the only recipient. The admin's forced download commit is
        // then expected to count once.
        String delivery = alice.sendDelivery(DeliveryFactory.createDeliveryBuilder().subject("Report").body("see")
                .securityLevel(1).toRecipients(List.of(ADMIN)).build()).getUuid();
        new DeliverySdkFacade(ServerStandInSupport.user(ADMIN), URI.create(SERVER)).forceCommitDeliveryDownload(delivery);

        // The downloads answer is keyed by recipient address, so the ADMIN field must read 1.
        assertThat(json("GET", "/user/delivery/" + delivery + "/downloads", null).json().path(ADMIN).asLong()).isEqualTo(1);
    }
}
