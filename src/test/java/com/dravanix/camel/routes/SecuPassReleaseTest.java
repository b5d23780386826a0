/*
 * Builds the server state in static initializers before the Spring context starts. It makes an
 * encrypted dataroom holding one file, gives a keyless user a viewer role there and sends that
 * user an encrypted delivery, and only then creates the user's keys. A reporting receiver starts
 * on a free port, and the context is pointed at it with batch size 1 and a 1-second flush
 * interval, so one report goes out soon after a run. The test waits for that report and checks the
 * logged count and the report fields. It then logs in as that user and reads the delivery body and
 * the file content, which shows the released keys open both.
 */
package com.dravanix.camel.routes;

import static com.dravanix.camel.server.ServerStandInSupport.ADMIN;
import static com.dravanix.camel.server.ServerStandInSupport.CAROL;
import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.dravanix.camel.client.SpringBootMain;
import com.dravanix.camel.server.ServerStandInSupport;
import com.dravanix.sdk.base.api.UserFactoryFacade;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.delivery.api.DeliveryFactory;
import com.dravanix.sdk.delivery.api.DeliverySdkFacade;
import com.dravanix.sdk.securoom.api.FileFactory;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;
import com.dravanix.sdk.securoom.model.accessrole.AccessRoleName;
import com.dravanix.sdk.securoom.model.file.UploadStrategy;
import com.dravanix.stubs.reporting.ReportingStandIn;
import com.dravanix.stubs.server.ServerStandIn;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Before the start, admin gives carol (no keys yet) a role in an encrypted dataroom with a file and sends her an
 * encrypted delivery; then carol gets her keys. The release of application-secupass-release.yml releases both
 * pending keys (V2 and V3) on its first tick, counts them and reports the run.
 */
@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@ActiveProfiles("secupass-release")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
class SecuPassReleaseTest {

    /**
     * Field order matters: prepare() needs this URL, and CAROL_USER is built only after prepare()
     * has created the keys.
     */
    private static final String URL = ServerStandInSupport.start();
    private static final String DATAROOM_ID = prepare();
    private static final ReportingStandIn REPORTING = startReporting();
    private static final UserDTO CAROL_USER = UserFactoryFacade.createUser(CAROL, "Carol-Pass-1", "Carol-SecuPass-1");

    private static String prepare() {
        try {
            SecuRoomSdkFacade rooms = new SecuRoomSdkFacade(ServerStandInSupport.user(ADMIN), URI.create(URL));
            // The second argument, true, is what the class comment calls an encrypted dataroom.
            String dataroomId = rooms.createDataroom("release", true).getId();
            Path file = Files.writeString(Files.createTempFile("release", ".txt"), "secret");
            rooms.uploadFile(FileFactory.createUploadFile(dataroomId, file), UploadStrategy.KEEP_BOTH);
            // The role and the delivery are set up before createKeys below, so both exist while
            // the user still has no keys.
            rooms.assignAccessRole(AccessRoleName.VIEWER, List.of(CAROL), dataroomId);
            new DeliverySdkFacade(ServerStandInSupport.user(ADMIN), URI.create(URL)).sendDelivery(DeliveryFactory
                    .createDeliveryBuilder().subject("Keys").body("for carol").securityLevel(30).toRecipients(List.of(CAROL)).build());
            // Runs last, so the access keys for the role and the delivery are still pending when
            // the application starts.
            ServerStandIn.createKeys(CAROL, "Carol-SecuPass-1");
            return dataroomId;
        } catch (Exception e) {
            // Wrapped unchecked because a static initializer cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    private static ReportingStandIn startReporting() {
        try {
            // Port 0 lets the receiver pick a free port, which is read back through getPort() when
            // the properties are registered.
            return new ReportingStandIn(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void server(DynamicPropertyRegistry registry) {
        ServerStandInSupport.register(registry, URL);
        // Points reporting at this receiver. Batch size 1 and a 1-second flush keep the wait for
        // the first report short.
        registry.add("dravanix.reporting.url", () -> "http://localhost:" + REPORTING.getPort() + "/reports");
        registry.add("dravanix.reporting.batchSize", () -> "1");
        registry.add("dravanix.reporting.flushInterval", () -> "1s");
    }

    @AfterAll
    static void stop() {
        // Both servers were started in static initializers, so both are stopped once after all
        // tests.
        REPORTING.stop();
        ServerStandIn.stop();
    }

    @Test
    void pendingKeysOfAUserWithANewSecuPassAreReleasedCountedAndReported(CapturedOutput output) throws Exception {
        // Polls up to 60 seconds for any report. The log and report assertions below assume the
        // release run has finished by then.
        await().atMost(Duration.ofSeconds(60)).until(() -> !REPORTING.getReports().isEmpty());
        // The expected count of 2 is one pending key for the dataroom and one for the delivery.
        assertThat(output.getOut()).contains("Released 2 accessKeys on server \"" + URL + "\" with user \"" + ADMIN + "\"");
        assertThat(REPORTING.getReports().get(0).path("processType").asText()).isEqualTo("SecuPassRelease");
        assertThat(REPORTING.getReports().get(0).path("installationId").asText()).isNotBlank();
        assertThat(REPORTING.getReports().get(0).path("processId").asText()).isNotBlank();

        // Logs in as the user whose keys were just created. Exactly one delivery must be
        // downloadable, and its body must be readable text.
        assertThat(new DeliverySdkFacade(CAROL_USER, URI.create(URL)).findDownloadableReceivedDeliveries(true, 10))
                .singleElement().satisfies(mail -> assertThat(mail.getBody().getMessage()).isEqualTo("for carol"));
        SecuRoomSdkFacade carolRooms = new SecuRoomSdkFacade(CAROL_USER, URI.create(URL));
        // The dataroom's first downloadable child is the single uploaded file. Reading its content
        // back proves the dataroom key was released.
        try (var in = carolRooms.createInputStreamForFile(carolRooms.findDownloadableChildren(DATAROOM_ID).iterator().next()
                .getFile())) {
            assertThat(in.readAllBytes()).asString().isEqualTo("secret");
        }
    }
}
