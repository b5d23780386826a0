/*
 * Drives three user-sync routes from MariaDB tables that prepare() builds during class loading,
 * then checks the resulting users on the server through the SDK. prepare() creates the groups the
 * routes use and recreates three tables with login, mail, first-name and group columns. It then
 * fills each table with rows. The test waits for the first sync, then edits, regroups and deletes
 * rows and waits for the server to reflect each case. For the ignore route it counts log lines
 * instead. A database must be reachable at the fixed JDBC address with the fixed credentials.
 */
package com.dravanix.camel.routes;

import static com.dravanix.camel.server.ServerStandInSupport.ADMIN;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.awaitility.Awaitility.await;

import com.dravanix.camel.client.SpringBootMain;
import com.dravanix.camel.server.ServerStandInSupport;
import com.dravanix.sdk.base.api.exception.DRAVANIXEntityNotFoundException;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.user.api.UserSdkFacade;
import com.dravanix.sdk.user.model.dto.UserGroupDTO;
import com.dravanix.stubs.server.ServerStandIn;

import java.net.URI;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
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
 * The three user syncs of application-user-sync.yml: table rows become users of the managed group, a changed row
 * updates or regroups its user, and a removed row deletes, deactivates or leaves its user per userCleanupAction.
 */
@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@ActiveProfiles("user-sync")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
class UserSyncTest {

    private static final String URL = ServerStandInSupport.start();
    /**
     * Initialised after URL because prepare() opens a facade on that server, and static fields run
     * in order before the context starts.
     */
    private static final UserSdkFacade USERS = prepare();

    /**
     * Opens a new connection on every call, and the caller must close it.
     */
    private static Connection database() throws SQLException {
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dravanix", "dravanix", "dravanix");
    }

    /**
     * Runs the statements in order on one statement object. The first failing statement throws and
     * leaves the rest unrun, and try-with-resources closes both objects.
     */
    private static void sql(String... statements) throws SQLException {
        try (Connection connection = database(); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    private static UserSdkFacade prepare() {
        try {
            UserSdkFacade users = new UserSdkFacade(ServerStandInSupport.user(ADMIN), URI.create(URL));
            // These groups must exist on the server before any sync runs. BG_SYNC_SALES is used
            // only by the later regroup step.
            for (String group : List.of("BG_SYNC_DELETE", "BG_SYNC_DEACTIVATE", "BG_SYNC_IGNORE", "BG_SYNC_SALES")) {
                users.createUserGroup(UserGroupDTO.builder().name(group).description(group).build());
            }
            for (String table : List.of("bg_usersync_delete", "bg_usersync_deactivate", "bg_usersync_ignore")) {
                // Each table is dropped and recreated, so rows from a previous run cannot reach
                // the first sync.
                sql("DROP TABLE IF EXISTS " + table,
                        "CREATE TABLE " + table + " (login VARCHAR(50), mail VARCHAR(100), first_name VARCHAR(50), grp VARCHAR(100))");
            }
            // Three rows go into the delete table and two into each of the others, and every row
            // starts in GROUP_EMPLOYEE.
            sql("INSERT INTO bg_usersync_delete VALUES ('dora', 'dora@example.com', 'Dora', 'GROUP_EMPLOYEE'), "
                            + "('emil', 'emil@example.com', 'Emil', 'GROUP_EMPLOYEE'), ('finn', 'finn@example.com', 'Finn', 'GROUP_EMPLOYEE')",
                    "INSERT INTO bg_usersync_deactivate VALUES ('gina', 'gina@example.com', 'Gina', 'GROUP_EMPLOYEE'), "
                            + "('ivo', 'ivo@example.com', 'Ivo', 'GROUP_EMPLOYEE')",
                    "INSERT INTO bg_usersync_ignore VALUES ('hugo', 'hugo@example.com', 'Hugo', 'GROUP_EMPLOYEE'), "
                            + "('jan', 'jan@example.com', 'Jan', 'GROUP_EMPLOYEE')");
            return users;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void server(DynamicPropertyRegistry registry) {
        ServerStandInSupport.register(registry, URL);
    }

    @AfterAll
    static void stop() {
        ServerStandIn.stop();
    }

    /**
     * An unknown address makes loadUserByAddress throw DRAVANIXEntityNotFoundException, as the
     * deletion check below shows. The awaits ignore exceptions, so inside them that case only
     * means not yet.
     */
    private static UserDTO user(String address) throws Exception {
        return USERS.loadUserByAddress(address);
    }

    /**
     * A removed row on the ignore route leaves its user unchanged, so finished runs are counted
     * from the log because there is no server state to wait for.
     */
    private static long ignoreRuns(CapturedOutput output) {
        return output.getOut().lines().filter(line -> line.contains("BG_SYNC_IGNORE") && line.contains("Checked all")).count();
    }

    @Test
    void rowsCreateUpdateAndRegroupUsersAndRemovedRowsAreCleanedUpPerAction(CapturedOutput output) throws Exception {
        // Waits for the last row of each table for up to 60 seconds, treating not-found errors as
        // not yet synced.
        await().atMost(Duration.ofSeconds(60)).ignoreExceptions().until(() -> user("jan@example.com") != null
                && user("ivo@example.com") != null && user("finn@example.com") != null);
        UserDTO dora = user("dora@example.com");
        assertThat(dora.getFirstName()).isEqualTo("Dora");
        // The table has no last-name column, so this value comes from outside the table.
        assertThat(dora.getLastName()).isEqualTo("Synced");
        // The expected groups are the row's own group plus the route's own group.
        assertThat(dora.getUserGroupNames()).containsExactlyInAnyOrder("GROUP_EMPLOYEE", "BG_SYNC_DELETE");

        // One change per case: a first name edited, a group replaced, and one row deleted from
        // each of the three tables.
        sql("UPDATE bg_usersync_delete SET first_name = 'Dorothea' WHERE login = 'dora'",
                "UPDATE bg_usersync_delete SET grp = 'BG_SYNC_SALES' WHERE login = 'emil'",
                "DELETE FROM bg_usersync_delete WHERE login = 'finn'",
                "DELETE FROM bg_usersync_deactivate WHERE login = 'gina'", "DELETE FROM bg_usersync_ignore WHERE login = 'hugo'");
        // Taken as a baseline after the change. Requiring two more runs guarantees at least one
        // whole run started after the deletion.
        long ignoreRunsBefore = ignoreRuns(output);

        // All cases are awaited together for up to 30 seconds. The deactivate route's deleted row
        // must leave its user disabled rather than removed.
        await().atMost(Duration.ofSeconds(30)).ignoreExceptions().until(() -> "Dorothea".equals(user("dora@example.com").getFirstName())
                && user("emil@example.com").getUserGroupNames().containsAll(List.of("BG_SYNC_SALES", "BG_SYNC_DELETE"))
                && !user("gina@example.com").getEnabled() && ignoreRuns(output) >= ignoreRunsBefore + 2);
        // The regrouped user loses GROUP_EMPLOYEE, so the groups are exactly the new row group
        // plus the route's group.
        assertThat(user("emil@example.com").getUserGroupNames()).containsExactlyInAnyOrder("BG_SYNC_SALES", "BG_SYNC_DELETE");
        // The delete route removed the user of its deleted row.
        assertThatThrownBy(() -> user("finn@example.com")).isInstanceOf(DRAVANIXEntityNotFoundException.class);
        // The ignore route left the user of its deleted row enabled.
        assertThat(user("hugo@example.com").getEnabled()).isTrue();
    }
}
