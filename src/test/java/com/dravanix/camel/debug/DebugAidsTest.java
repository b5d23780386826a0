/*
 * Starts the application with the debug-aids profile and checks two diagnostics that it switches
 * on. The first is the heap log files under target/debug-aids, which gain one number per line. The
 * second is the rows written into the cli_route_steps table of the local database. Before any test
 * runs, prepare creates the input folder and recreates the table empty, so counts and queries see
 * only this run. The route step test is skipped when the route utility class is not on the
 * classpath.
 */
package com.dravanix.camel.debug;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.dravanix.camel.client.SpringBootMain;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.util.ClassUtils;

/**
 * The debug aids, switched on in application-debug-aids.yml: the heap logger's files and the route step logging table.
 */
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
@SpringBootTest(classes = SpringBootMain.class)
@ActiveProfiles("debug-aids")
class DebugAidsTest {

    private static final Path DIR = Path.of("target/debug-aids");

    /**
     * Each call opens a new connection, and every caller closes it with try-with-resources.
     */
    private static Connection database() throws SQLException {
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dravanix", "dravanix", "dravanix");
    }

    @BeforeAll
    static void prepare() throws IOException, SQLException {
        // createDirectories does nothing when the folder already exists, so repeated runs don't
        // fail here; the second test drops its input file into in/.
        Files.createDirectories(DIR.resolve("in"));
        try (Connection connection = database()) {
            connection.createStatement().execute("DROP TABLE IF EXISTS cli_route_steps");
            // Dropping and recreating the table leaves it empty, so the later query sees only the
            // steps written during this run.
            connection.createStatement().execute("CREATE TABLE cli_route_steps (`timestamp` TIMESTAMP(3) NULL, "
                    + "executionId TEXT, routeStep TEXT, fromUri TEXT, toUri TEXT, body MEDIUMTEXT, headers TEXT)");
        }
    }

    private static List<String> lines(String file) throws IOException {
        Path path = DIR.resolve(file);
        // A log file that hasn't been written yet reads as an empty list. The baseline is then
        // zero instead of an exception.
        return Files.exists(path) ? Files.readAllLines(path) : List.of();
    }

    @Test
    void heapLoggerAppendsTheHeapFiguresToItsThreeFilesEverySecond() throws IOException {
        // The baseline comes from max-heap.log alone. With 5 lines there, for example, each of the
        // three files must reach at least 7 lines within ten seconds, which takes at least two
        // further writes.
        int before = lines("max-heap.log").size();

        await().atMost(Duration.ofSeconds(10)).until(() -> lines("used-heap.log").size() >= before + 2
                && lines("committed-heap.log").size() >= before + 2 && lines("max-heap.log").size() >= before + 2);
        // Every line must consist of digits only, so a signed value or a unit suffix fails.
        assertThat(lines("used-heap.log")).allMatch(line -> line.matches("\\d+"));
        // getLast needs a non-empty list, which the wait above guarantees for max-heap.log.
        assertThat(Long.parseLong(lines("max-heap.log").getLast())).isPositive();
    }

    @Test
    void theStepsOfALicensedRouteAreWrittenIntoTheTable() throws IOException {
        // ClassUtils.isPresent with a null class loader uses the default one. A false result
        // aborts the test as skipped rather than failed.
        assumeTrue(ClassUtils.isPresent("com.dravanix.camel.route.RouteUtil", null), "the process routes are not in the build yet");

        Files.writeString(DIR.resolve("in/letter.txt"), "Dear reader");

        // Each poll opens a fresh connection and rereads every routeStep value. The wait ends once
        // one step starts with "debugAids consumer" and another with "debugAids producer", in any
        // order.
        await().atMost(Duration.ofSeconds(30)).until(() -> {
            List<String> steps = new ArrayList<>();
            try (Connection connection = database();
                 ResultSet rows = connection.createStatement().executeQuery("SELECT routeStep FROM cli_route_steps")) {
                while (rows.next()) {
                    steps.add(rows.getString(1));
                }
            }
            return steps.stream().anyMatch(step -> step.startsWith("debugAids consumer"))
                    && steps.stream().anyMatch(step -> step.startsWith("debugAids producer"));
        });
    }
}
