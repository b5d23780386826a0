/*
 * Boots the application on the delivery-routes profile against a ServerStandIn, whose settings are
 * registered as properties. dr.dir points at a temporary folder with send/ for control files and
 * files/ for attachments. Tests use the SDK facade on the same server to send deliveries, read
 * inboxes and commit downloads. They then wait for the folders the routes write: sent/, failed/,
 * per-user download folders and checked/. The dr_delivery_checks table is recreated before the
 * tests and dropped after them; one test fills it with delivery UUIDs and waits for the route to
 * remove rows.
 */
package com.dravanix.camel.route.component;

import static com.dravanix.camel.server.ServerStandInSupport.ADMIN;
import static com.dravanix.camel.server.ServerStandInSupport.ALICE;
import static com.dravanix.camel.server.ServerStandInSupport.BOB;
import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.dravanix.camel.client.SpringBootMain;
import com.dravanix.camel.server.ServerStandInSupport;
import com.dravanix.sdk.delivery.api.DeliveryFactory;
import com.dravanix.sdk.delivery.api.DeliverySdkFacade;
import com.dravanix.sdk.delivery.model.dto.DownloadDeliveryDTO;
import com.dravanix.sdk.file.api.UploadFileFactory;
import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;
import com.dravanix.stubs.server.ServerStandIn;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Runs the delivery routes of application-delivery-routes.yml against the server stand-in: sending a mail with its files
 * as a delivery, polling inboxes with deleting or keeping cleanup, checking a database table for downloaded deliveries,
 * and a delivery to an unknown recipient taking the error path.
 */
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@ActiveProfiles("delivery-routes")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
@ExtendWith(OutputCaptureExtension.class)
class DeliveryRoutesTest {

    /**
     * The server starts in a static initialiser, before the Spring context, because settings()
     * needs its URL when dynamic properties are read.
     */
    private static final String URL = ServerStandInSupport.start();
    private static final Path DIR = createFolders();

    private static Path createFolders() {
        try {
            // A new temporary folder per run means no output from an earlier run is found.
            Path dir = Files.createTempDirectory("delivery-routes");
            Files.createDirectories(dir.resolve("send"));
            Files.createDirectories(dir.resolve("files"));
            return dir;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void settings(DynamicPropertyRegistry registry) {
        // The server settings and dr.dir are what the routes resolve; every folder checked below
        // lies under dr.dir.
        ServerStandInSupport.register(registry, URL);
        registry.add("dr.dir", DIR::toString);
    }

    private static Connection database() throws Exception {
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dravanix", "dravanix", "dravanix");
    }

    @BeforeAll
    static void createTable() throws Exception {
        try (Connection connection = database(); Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS dr_delivery_checks");
            statement.execute("CREATE TABLE dr_delivery_checks (id INT AUTO_INCREMENT PRIMARY KEY, "
                    + "deliveryUuid VARCHAR(64), recipient VARCHAR(200))");
        }
    }

    @AfterAll
    static void stop() throws Exception {
        // Stops the server and drops the table so that later runs start without leftovers.
        ServerStandIn.stop();
        try (Connection connection = database(); Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS dr_delivery_checks");
        }
    }

    private static DeliverySdkFacade facade(String email) {
        // Each call builds a new facade for the given user's settings against the same server URL.
        return new DeliverySdkFacade(ServerStandInSupport.user(email), URI.create(URL));
    }

    private static Path file(String name, byte[] content) throws IOException {
        return Files.write(DIR.resolve("files").resolve(name), content);
    }

    /** Sends a delivery with one file of the given content, directly through the SDK. */
    private static String send(String from, String to, String subject, int securityLevel, Long expirationPeriod, String content)
            throws Exception {
        // The attachment is named after the subject with spaces turned into dashes: "For admin 1"
        // becomes For-admin-1.txt, the name the inbox test looks for in the download folders.
        Path file = file(subject.replace(' ', '-') + ".txt", content.getBytes());
        // Returns the UUID of the created delivery, which the table test stores as row keys.
        return facade(from).sendDelivery(DeliveryFactory.createDeliveryBuilder().subject(subject).body(content)
                .securityLevel(securityLevel).expirationPeriod(expirationPeriod).toRecipients(List.of(to))
                .files(List.of(UploadFileFactory.createUploadFileFromIOFile(file))).build(), true).getUuid();
    }

    private static List<DownloadDeliveryDTO> inbox(String email, boolean includeRead) throws Exception {
        // The flag decides whether already-read deliveries are listed too; the inbox test relies
        // on that difference to tell deleting from keeping.
        return facade(email).findDownloadableReceivedDeliveries(includeRead, 100);
    }

    private static byte[] content(DownloadFileDTO file) throws IOException {
        // Reads the whole file into memory and closes the stream even when reading fails.
        try (InputStream in = file.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static void controlFile(String name, String subject, int securityLevel, String recipient, Path... files)
            throws IOException {
        // Each path becomes a quoted JSON string; two paths join as "/x/a","/x/b" inside the files
        // array.
        List<String> paths = new ArrayList<>();
        for (Path file : files) {
            paths.add("\"" + file + "\"");
        }
        // The control file always names ALICE as sender and carries the server URL; the security
        // level is written as a bare number.
        Files.writeString(DIR.resolve("send").resolve(name), """
                {"sender":"%s","dravanixServerUrl":"%s","subject":"%s","body":"Files for you","securityLevel":%d,
                 "toRecipients":["%s"],"files":[%s]}""".formatted(ALICE, URL, subject, securityLevel, recipient,
                String.join(",", paths)));
    }

    @Test
    void mailsAreSentAsDeliveriesWithTheirFilesAlsoEncrypted() throws Exception {
        byte[] report = "report content".getBytes();
        // 70,000 random bytes from a fixed seed give a binary attachment that is the same on every
        // run and larger than the text file.
        byte[] image = new byte[70_000];
        new Random(7).nextBytes(image);
        controlFile("plain.json", "Plain delivery", 2, BOB, file("report.txt", report), file("image.bin", image));
        // Level 4 is asserted on the received delivery below, while the plain one uses level 2.
        controlFile("secret.json", "Encrypted delivery", 4, BOB, file("secret.bin", image));

        // A control file appears in sent/ once its delivery was sent, so both files existing means
        // both deliveries went out.
        await().atMost(Duration.ofSeconds(60)).until(() -> Files.exists(DIR.resolve("sent/plain.json"))
                && Files.exists(DIR.resolve("sent/secret.json")));
        List<DownloadDeliveryDTO> inbox = inbox(BOB, true);
        DownloadDeliveryDTO plain = inbox.stream().filter(d -> d.getSubject().equals("Plain delivery")).findFirst().orElseThrow();
        assertThat(plain.getFiles()).hasSize(2);
        for (DownloadFileDTO file : plain.getFiles()) {
            // Files are matched by name, so their order within the delivery does not matter.
            assertThat(content(file)).isEqualTo(file.getName().equals("report.txt") ? report : image);
        }
        DownloadDeliveryDTO secret = inbox.stream().filter(d -> d.getSubject().equals("Encrypted delivery")).findFirst().orElseThrow();
        assertThat(secret.getSecurityLevel()).isEqualTo(4);
        // The body comes from the control file's body field, so encryption at level 4 must still
        // yield the original text.
        assertThat(secret.getBody().getMessage()).isEqualTo("Files for you");
        assertThat(content(secret.getFiles().get(0))).isEqualTo(image);
    }

    @Test
    void aDeliveryToAnUnknownRecipientTakesTheErrorPath(CapturedOutput output) throws Exception {
        // "nobody" is not an email address. Sending fails, the control file is moved to failed/,
        // and the route error is logged.
        controlFile("unknown.json", "Unknown recipient", 2, "nobody", file("unknown.txt", new byte[] {1}));

        await().atMost(Duration.ofSeconds(60)).until(() -> Files.exists(DIR.resolve("failed/unknown.json")));
        // getAll covers both standard output and standard error, wherever the route logs the
        // error.
        assertThat(output.getAll()).contains("Route [sendDelivery] threw error:",
                "IllegalArgumentException: Recipient has to be an email address: nobody");
    }

    @Test
    void inboxesAreDownloadedAndTheDeliveriesDeletedOrKept() throws Exception {
        // Two deliveries go to ADMIN and two to ALICE. The wait below needs ADMIN's inbox empty
        // even with read deliveries included, which means they were deleted. ALICE's need only be
        // unread, which means they were kept.
        send(BOB, ADMIN, "For admin 1", 2, null, "admin one");
        send(BOB, ADMIN, "For admin 2", 2, null, "admin two");
        send(BOB, ALICE, "For alice 1", 2, null, "alice one");
        send(BOB, ALICE, "For alice 2", 4, null, "alice two");

        await().atMost(Duration.ofSeconds(60)).until(() -> inbox(ADMIN, true).isEmpty() && inbox(ALICE, false).isEmpty());
        assertThat(DIR.resolve("admin/For-admin-1.txt")).hasContent("admin one");
        assertThat(DIR.resolve("admin/For-admin-2.txt")).hasContent("admin two");
        assertThat(DIR.resolve("alice/For-alice-1.txt")).hasContent("alice one");
        assertThat(DIR.resolve("alice/For-alice-2.txt")).hasContent("alice two");
        // Both of ALICE's deliveries are still on the server as read ones, which is the keeping
        // cleanup.
        assertThat(inbox(ALICE, true)).hasSize(2);
    }

    @Test
    void downloadedDeliveriesAreReportedAndRemovedFromTheTable() throws Exception {
        String downloaded = send(ALICE, BOB, "Checked 1", 2, null, "one");
        String notDownloaded = send(ALICE, BOB, "Checked 2", 2, null, "two");
        String alsoDownloaded = send(ALICE, BOB, "Checked 3", 2, null, "three");
        // An expiration period of 1 is given only to the fourth delivery. Although its download is
        // committed too, it must leave the table without a checked/ file.
        String expired = send(ALICE, BOB, "Checked 4", 2, 1L, "four");
        try (Connection connection = database(); Statement statement = connection.createStatement()) {
            for (String uuid : List.of(downloaded, notDownloaded, alsoDownloaded, expired)) {
                // One row per delivery, each with BOB as recipient, is the input the checking
                // route polls.
                statement.execute("INSERT INTO dr_delivery_checks (deliveryUuid, recipient) VALUES ('" + uuid + "', '" + BOB + "')");
            }
        }
        // Downloads are committed for the first, third and fourth deliveries; the second is never
        // downloaded.
        facade(BOB).forceCommitDeliveryDownload(downloaded);
        facade(BOB).forceCommitDeliveryDownload(alsoDownloaded);
        facade(BOB).forceCommitDeliveryDownload(expired);

        // The wait ends when only the undownloaded delivery's row is left. The other three rows
        // were removed by the route.
        await().atMost(Duration.ofSeconds(60)).until(() -> remainingRows().equals(List.of(notDownloaded)));
        assertThat(DIR.resolve("checked/" + downloaded + ".json")).content().contains(BOB);
        assertThat(DIR.resolve("checked/" + alsoDownloaded + ".json")).exists();
        // The expired delivery left the table without producing a report file.
        assertThat(DIR.resolve("checked/" + expired + ".json")).doesNotExist();
    }

    private static List<String> remainingRows() throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection connection = database(); Statement statement = connection.createStatement();
             ResultSet result = statement.executeQuery("SELECT deliveryUuid FROM dr_delivery_checks")) {
            while (result.next()) {
                rows.add(result.getString(1));
            }
        }
        return rows;
    }
}
