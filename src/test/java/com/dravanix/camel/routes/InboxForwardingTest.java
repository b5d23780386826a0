/*
 * Starts a server through ServerStandInSupport and writes three CSV files into a fresh directory
 * during class loading. It then hands both to the inbox-forwarding profile through dynamic
 * properties before the Spring context boots. One test polls the server's forwarded-inbox list
 * through the SDK until it matches the CSV addresses. It then rewrites one file and waits for the
 * list and the log to show only the changed row. The other test waits for a JSON error report
 * under the same directory.
 */
package com.dravanix.camel.routes;

import static com.dravanix.camel.server.ServerStandInSupport.ADMIN;
import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.dravanix.camel.client.SpringBootMain;
import com.dravanix.camel.server.ServerStandInSupport;
import com.dravanix.sdk.global.api.GlobalServerProcessesSdkFacade;
import com.dravanix.stubs.server.ServerStandIn;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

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
import org.springframework.util.FileSystemUtils;

/**
 * The two inbox forwardings of application-inbox-forwarding.yml: admin's two CSV files become admin's forwarded
 * inboxes, a changed file adds and removes only the difference; alice's file lacks the named column, which writes a
 * JSON error report.
 */
@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@ActiveProfiles("inbox-forwarding")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
class InboxForwardingTest {

    /**
     * Static fields initialise top to bottom, so the server runs, and its URL exists, before
     * SECOND_URL is derived and before settings() registers both.
     */
    private static final String URL = ServerStandInSupport.start();
    /**
     * Reaches the same server under a different host string, so the configuration can key it as a
     * separate server entry.
     */
    private static final String SECOND_URL = URL.replace("localhost", "127.0.0.1");
    private static final Path DIR = writeFiles();

    /**
     * Deletes and recreates the directory on every run, so files left from an earlier run cannot
     * add addresses. One file has a header row with an email column. One has no header, with the
     * address in the second field. One separates fields with semicolons, so its header has no
     * column named email.
     */
    private static Path writeFiles() {
        try {
            Path dir = Path.of("target/inbox-forwarding").toAbsolutePath();
            FileSystemUtils.deleteRecursively(dir);
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("by-header.csv"), "name,email\nAnn,ann@partner.example.com\nBen,ben@partner.example.com\n");
            Files.writeString(dir.resolve("by-index.csv"), "Cid,cid@partner.example.com\nDee,dee@partner.example.com\n");
            Files.writeString(dir.resolve("no-column.csv"), "name;mail\nEve;eve@partner.example.com\n");
            return dir;
        } catch (IOException e) {
            // Wrapped unchecked because a static field initializer cannot throw a checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void settings(DynamicPropertyRegistry registry) {
        ServerStandInSupport.register(registry, URL);
        // Passed as suppliers, so Spring reads the values only when it resolves the properties.
        registry.add("if.dir", DIR::toString);
        registry.add("if.second.url", () -> SECOND_URL);
        // The key embeds SECOND_URL in brackets, so this password belongs to that one user on that
        // server entry only.
        registry.add("connections.users[" + SECOND_URL + "][alice@example.com].password", () -> "Alice-Pass-1");
    }

    @AfterAll
    static void stop() {
        ServerStandIn.stop();
    }

    /**
     * A new facade per call, logged in as ADMIN. Copying into a set makes the comparisons ignore
     * order and duplicates.
     */
    private static Set<String> forwarded() throws Exception {
        return new HashSet<>(new GlobalServerProcessesSdkFacade(ServerStandInSupport.user(ADMIN), URI.create(URL))
                .getAllForwardedInboxes());
    }

    @Test
    void csvFilesBecomeTheForwardedInboxesAndAChangedFileOnlyItsDifference(CapturedOutput output) throws Exception {
        // Allows up to 30 seconds for the first pass: two addresses from each of the two readable
        // files, four in all. The semicolon file contributes none.
        await().atMost(Duration.ofSeconds(30)).until(() -> forwarded().equals(
                Set.of("ann@partner.example.com", "ben@partner.example.com", "cid@partner.example.com", "dee@partner.example.com")));

        // The first row stays and the second row's address changes, so the expected difference is
        // exactly one removal and one addition.
        Files.writeString(DIR.resolve("by-index.csv"), "Cid,cid@partner.example.com\nFay,fay@partner.example.com\n");
        await().atMost(Duration.ofSeconds(30)).until(() -> forwarded().equals(
                Set.of("ann@partner.example.com", "ben@partner.example.com", "cid@partner.example.com", "fay@partner.example.com")));
        // Both log lines name only the single changed address, which shows the route sent the
        // difference rather than the whole list.
        await().atMost(Duration.ofSeconds(10)).until(() -> output.getOut()
                .contains("Successfully removed inboxes from forwarding list: [dee@partner.example.com]"));
        assertThat(output.getOut()).contains("Successfully added inboxes to forwarding list: [fay@partner.example.com]");
    }

    @Test
    void aFileWithoutTheNamedColumnWritesAJsonErrorReport() throws IOException {
        Path errors = DIR.resolve("errors-alice");
        // The isDirectory check runs first, so Files.list is never called on a directory that does
        // not exist yet.
        await().atMost(Duration.ofSeconds(30)).until(() -> Files.isDirectory(errors) && Files.list(errors).findAny().isPresent());
        try (var reports = Files.list(errors)) {
            // The escaped quotes are needed because the expected message sits inside a JSON string
            // in the report.
            assertThat(Files.readString(reports.findFirst().orElseThrow()))
                    .contains("\"exceptionClass\" : \"java.lang.IllegalArgumentException\"",
                            "Could not find column with name \\\"email\\\" in csv file");
        }
    }
}
