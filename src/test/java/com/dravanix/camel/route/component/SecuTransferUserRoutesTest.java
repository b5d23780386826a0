/*
 * Runs the user-routes profile against a server started in the static initializer and checks the
 * results through a UserSdkFacade logged in as the admin. Each test writes a JSON control file
 * into the input folder of one route (findUser, addresses, createUsers or updateUsers), then waits
 * for a report, an error file, or the control file moved to done or failed, and for the create and
 * update routes also checks the users on the server. settings clears the work directory and
 * creates the four input folders before the context starts, so the routes find them.
 */
package com.dravanix.camel.route.component;

import static com.dravanix.camel.server.ServerStandInSupport.ADMIN;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.awaitility.Awaitility.await;

import com.dravanix.camel.client.SpringBootMain;
import com.dravanix.camel.server.ServerStandInSupport;
import com.dravanix.sdk.base.api.UserFactoryFacade;
import com.dravanix.sdk.base.api.exception.DRAVANIXForceNewPasswordException;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.user.api.UserSdkFacade;
import com.dravanix.stubs.server.ServerStandIn;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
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
 * The user routes of application-user-routes.yml against the server stand-in: users are found, recipient lists are
 * turned into addresses, users are created and updated, and an unknown user takes the error handler.
 */
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@ActiveProfiles("user-routes")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
class SecuTransferUserRoutesTest {

    /**
     * Started during class initialization, so the URL is available both to settings and to the
     * admin facade below.
     */
    private static final String URL = ServerStandInSupport.start();
    private static final Path DIR = Path.of("target/user-routes").toAbsolutePath();
    /**
     * Used by the tests to check users on the server independently of the routes.
     */
    private static final UserSdkFacade USERS = new UserSdkFacade(ServerStandInSupport.user(ADMIN), URI.create(URL));

    @DynamicPropertySource
    static void settings(DynamicPropertyRegistry registry) throws IOException {
        // Old reports would satisfy the waits, so the directory is removed before each run.
        FileSystemUtils.deleteRecursively(DIR);
        for (String route : new String[]{"findUser", "addresses", "createUsers", "updateUsers"}) {
            Files.createDirectories(DIR.resolve(route));
        }
        ServerStandInSupport.register(registry, URL);
        registry.add("ur.dir", DIR::toString);
    }

    @AfterAll
    static void stop() {
        ServerStandIn.stop();
    }

    private static void control(String route, String name, String json) throws IOException {
        // The base name matters: a control file that fails ends up as failed/<name>.json.
        Files.writeString(DIR.resolve(route + "/" + name + ".json"), json);
    }

    private static JsonNode awaitMail(String path) throws IOException {
        Path file = DIR.resolve(path);
        await().atMost(Duration.ofSeconds(60)).until(() -> Files.exists(file));
        // Returns the "mail" node of the report; if the node is missing, Jackson yields a missing
        // node whose fields read as empty text.
        return new ObjectMapper().readTree(file.toFile()).path("mail");
    }

    @Test
    void foundUsersPropertiesAreMappedIntoTheMail() throws IOException {
        control("findUser", "a", "{\"key\":\"alice@example.com\"}");
        // A lookup by login name works as well as one by address, and the report is named after
        // the key as given.
        control("findUser", "b", "{\"key\":\"bob\"}");

        assertThat(awaitMail("report/alice@example.com.json").path("firstName").asText()).isEqualTo("Alice");
        assertThat(awaitMail("report/alice@example.com.json").path("login").asText()).isEqualTo("alice");
        assertThat(awaitMail("report/bob.json").path("firstName").asText()).isEqualTo("Bob");
    }

    @Test
    void anUnknownUserTakesTheErrorHandler() throws IOException {
        control("findUser", "unknown", "{\"key\":\"nobody@example.com\"}");

        Path error = DIR.resolve("error/nobody@example.com.txt");
        // Both the error text, named after the key, and the control file moved to failed must
        // appear before the test checks them.
        await().atMost(Duration.ofSeconds(60)).until(() -> Files.exists(error) && Files.exists(DIR.resolve("failed/unknown.json")));
        assertThat(Files.readString(error)).startsWith("Route [findUser] threw error (see log for details): ")
                .contains("UserNotFoundException");
        // No report is written on failure, so the error path leaves no partial result.
        assertThat(DIR.resolve("report/nobody@example.com.json")).doesNotExist();
    }

    @Test
    void recipientListsOfUsernamesBecomeAddresses() throws IOException {
        // Each of the three recipient lists is resolved separately, and each login name is
        // replaced by that user's address.
        control("addresses", "first", "{\"key\":\"first\",\"toRecipients\":[\"alice\",\"bob\"],\"ccRecipients\":[\"admin\"],\"bccRecipients\":[\"carol\"]}");
        // An entry that is already an address is kept as it is.
        control("addresses", "second", "{\"key\":\"second\",\"toRecipients\":[\"bob@example.com\"]}");

        JsonNode first = awaitMail("report/first.json");
        assertThat(first.path("toRecipients").toString()).isEqualTo("[\"alice@example.com\",\"bob@example.com\"]");
        assertThat(first.path("ccRecipients").toString()).isEqualTo("[\"admin@example.com\"]");
        assertThat(first.path("bccRecipients").toString()).isEqualTo("[\"carol@example.com\"]");
        assertThat(awaitMail("report/second.json").path("toRecipients").toString()).isEqualTo("[\"bob@example.com\"]");
    }

    @Test
    void theListedUsersAreCreatedWithAPasswordToChangeAndAnExistingOneIsLeftAsItIs() throws Exception {
        // The admin address is listed next to two new ones to check that an existing user is not
        // changed.
        control("createUsers", "new", "{\"newUsers\":[\"dave@example.com\",\"admin@example.com\",\"erin@example.com\"],\"company\":\"Partner\"}");

        // The control file appearing in done marks that the route has finished with all three
        // entries.
        await().atMost(Duration.ofSeconds(60)).until(() -> Files.exists(DIR.resolve("done/new.json")));
        for (String name : new String[]{"dave", "erin"}) {
            // The username is expected to be the part of the address before "@".
            UserDTO user = USERS.loadUserByAddress(name + "@example.com");
            assertThat(user.getUsername()).isEqualTo(name);
            assertThat(user.getCompany()).isEqualTo("Partner");
            assertThat(user.getUserGroupNames()).containsExactly("GROUP_GUEST");
            UserDTO login = UserFactoryFacade.createUser(user.getAddress(), "Start-Pass-1");
            // Logging in with the start password must fail with a forced password change as the
            // cause, which shows the account was created with that password marked for change.
            assertThatThrownBy(() -> new UserSdkFacade(login, URI.create(URL)).loadAllDataForCurrentUser())
                    .hasCauseInstanceOf(DRAVANIXForceNewPasswordException.class);
        }
        // The company from the control file was not applied to the existing admin, whose company
        // stays null.
        assertThat(USERS.loadUserByAddress(ADMIN).getCompany()).isNull();
    }

    @Test
    void theListedUsersAreUpdatedWithGroupsAndPassword() throws Exception {
        // The control file sets company and password only; the position checked below must
        // therefore come from the route itself.
        control("updateUsers", "update", "{\"users\":[\"bob@example.com\",\"carol@example.com\"],\"company\":\"Globex\",\"newPassword\":\"Changed-Pass-1\"}");

        await().atMost(Duration.ofSeconds(60)).until(() -> Files.exists(DIR.resolve("done/update.json")));
        for (String address : new String[]{"bob@example.com", "carol@example.com"}) {
            UserDTO user = USERS.loadUserByAddress(address);
            assertThat(user.getCompany()).isEqualTo("Globex");
            assertThat(user.getPosition()).isEqualTo("Buyer");
            assertThat(user.getUserGroupNames()).containsExactly("GROUP_GUEST");
            UserDTO login = UserFactoryFacade.createUser(address, "Changed-Pass-1");
            // Logging in with the new password and loading the user's own data shows that the
            // password was changed.
            assertThat(new UserSdkFacade(login, URI.create(URL)).loadAllDataForCurrentUser().getAddress()).isEqualTo(address);
        }
    }
}
