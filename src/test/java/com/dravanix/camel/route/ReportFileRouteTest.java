package com.dravanix.camel.route;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.dravanix.camel.client.SpringBootMain;
import com.dravanix.stubs.reporting.ReportingStandIn;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.FileSystemUtils;

/**
 * Runs the two licensed process routes of application-route-report.yml: a single file and a control file each become a
 * mail, pass the property components, are written as a JSON or CSV report, and the picked file is moved to done/.
 * The runs' execution reports reach the reporting stand-in.
 */
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@ActiveProfiles("route-report")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
class ReportFileRouteTest {

    /**
     * DIR must be set before REPORTING and before folders() runs, because folders() reads both
     * values.
     */
    private static final Path DIR = createFolders();

    private static final ReportingStandIn REPORTING = startReporting();

    private static ReportingStandIn startReporting() {
        try {
            // The port passed is 0; the port actually used is read back through getPort when the
            // reporting URL is built.
            return new ReportingStandIn(0);
        } catch (IOException e) {
            // A static initialiser can't throw IOException, so a failed start is rethrown
            // unchecked and the test class fails to load.
            throw new IllegalStateException(e);
        }
    }

    @AfterAll
    static void stopReporting() {
        REPORTING.stop();
    }

    private static Path createFolders() {
        try {
            Path dir = Path.of("target/route-report").toAbsolutePath();
            // Deleting first removes reports and done/ files from an earlier run, which awaitFile
            // would otherwise find at once.
            FileSystemUtils.deleteRecursively(dir);
            Files.createDirectories(dir.resolve("single"));
            Files.createDirectories(dir.resolve("optional"));
            Files.createDirectories(dir.resolve("control"));
            return dir;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void folders(DynamicPropertyRegistry registry) {
        // The suppliers are evaluated only when Spring resolves the properties, after both static
        // fields are set.
        registry.add("rt.dir", DIR::toString);
        registry.add("dravanix.reporting.url", () -> "http://localhost:" + REPORTING.getPort() + "/reports");
        registry.add("dravanix.reporting.batchSize", () -> "1");
        registry.add("dravanix.reporting.flushInterval", () -> "1s");
    }

    private static String awaitFile(Path path) throws IOException {
        // Waits up to one minute for the file to exist, then returns its whole text.
        await().atMost(Duration.ofSeconds(60)).until(() -> Files.exists(path));
        return Files.readString(path);
    }

    @Test
    void aSingleFileIsReportedAsJsonWithThePropertiesFromItsName() throws IOException {
        // The expected report shows how the name is split. The part before the underscore becomes
        // the customer and names acme.json. The digits 20247 become year 2024 and serial 7, giving
        // the subject "Order 7 of acme (2024)". The intermediate number and year properties must
        // not reach the report.
        Files.writeString(DIR.resolve("single/acme_20247.txt"), "content");

        String report = awaitFile(DIR.resolve("report/acme.json"));
        assertThat(report).contains("\"subject\":\"Order 7 of acme (2024)\"", "\"customer\":\"acme\"",
                "\"department\":\"sales\"", "\"serial\":\"7\"").doesNotContain("\"number\"", "\"year\"");

        // The same run then moves the input from single/ to done/.
        awaitFile(DIR.resolve("done/acme_20247.txt"));
        assertThat(DIR.resolve("single/acme_20247.txt")).doesNotExist();

        // Only the first received report is checked, and only for fields that any run of TheRoute
        // carries, because another test in this class may have triggered it.
        await().atMost(Duration.ofSeconds(30)).until(() -> !REPORTING.getReports().isEmpty());
        assertThat(REPORTING.getReports().get(0).path("processType").asText()).isEqualTo("TheRoute");
        assertThat(REPORTING.getReports().get(0).path("installationId").asText()).isNotBlank();
        assertThat(REPORTING.getReports().get(0).path("processId").asText()).isNotBlank();
    }

    @Test
    void aNumberThatTheExtractionRegexDoesNotMatchLeavesThePropertiesOut() throws IOException {
        // Unlike 20247, the number 12 does not match the extraction regex. Neither serial nor year
        // is set, yet the customer is still reported.
        Files.writeString(DIR.resolve("single/hooli_12.txt"), "content");

        assertThat(awaitFile(DIR.resolve("report/hooli.json"))).contains("\"customer\":\"hooli\"")
                .doesNotContain("\"serial\"", "\"year\"");
    }

    @Test
    void aFileNameWithoutTheOptionalPartOfItsPatternIsReported() throws IOException {
        // The name has no underscore part at all. The optional route must still produce a report
        // with the customer and without a number.
        Files.writeString(DIR.resolve("optional/initech.txt"), "content");

        assertThat(awaitFile(DIR.resolve("report/initech.json"))).contains("\"customer\":\"initech\"")
                .doesNotContain("\"number\"");
    }

    @Test
    void aControlFileIsReportedAsCsv() throws IOException {
        Files.writeString(DIR.resolve("control/order.json"),
                "{\"subject\":\"Invoice\",\"toRecipients\":[\"a@partner.example\"],\"customer\":\"globex\",\"secret\":\"x\"}");

        String report = awaitFile(DIR.resolve("report/globex.csv"));
        // Rows end in CRLF, and exactly one header row and one data row are expected.
        String[] rows = report.split("\r\n");
        assertThat(rows).hasSize(2);
        // The header lists secret from the input nowhere, and it includes department, which the
        // input lacks. The columns therefore follow the route's settings, not the control file.
        assertThat(rows[0]).contains("subject", "toRecipients", "customer", "department").doesNotContain("secret");
        // Every value is quoted, and the recipient list is written in its bracketed list form.
        assertThat(rows[1]).contains("\"Invoice\"", "\"[a@partner.example]\"", "\"globex\"", "\"sales\"");

        awaitFile(DIR.resolve("done/order.json"));
        assertThat(DIR.resolve("control/order.json")).doesNotExist();
    }
}
