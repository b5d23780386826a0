/*
 * Runs the securoom-routes profile against a server started in the static initializer and checks
 * the results through the SecuRoom SDK as two users: Alice, who owns the rooms, and Bob, who is
 * granted view access. Before the context starts, settings clears the work directory, registers
 * the server, and creates a "Poll" dataroom with an "Out" folder whose id the polling route reads
 * as sr.pollFolder. The room tests share the control files that room writes on first use and read
 * the JSON reports the routes write. The poll test uploads files and waits for them to be
 * downloaded locally and removed remotely.
 */
package com.dravanix.camel.route.component;

import static com.dravanix.camel.server.ServerStandInSupport.ALICE;
import static com.dravanix.camel.server.ServerStandInSupport.BOB;
import static com.dravanix.camel.server.ServerStandInSupport.CAROL;
import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.dravanix.camel.client.SpringBootMain;
import com.dravanix.camel.server.ServerStandInSupport;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;
import com.dravanix.sdk.securoom.api.FileFactory;
import com.dravanix.sdk.securoom.model.file.UploadStrategy;
import com.dravanix.sdk.graphql.generated.DataroomGQL;
import com.dravanix.sdk.securoom.model.wrapper.DataroomContentWrapper;
import com.dravanix.stubs.server.ServerStandIn;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.FileSystemUtils;

/**
 * The SecuRoom routes of application-securoom-routes.yml against the server stand-in: control files become
 * datarooms with a folder, an access role and the uploaded files; a SecuRoom folder is polled into a local folder
 * and emptied by the cleanup.
 */
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@ActiveProfiles("securoom-routes")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
class SecuRoomRoutesTest {

    /**
     * Started while the class is initialized, so the URL is known to the property source and the
     * SDK facades below.
     */
    private static final String URL = ServerStandInSupport.start();
    private static final Path DIR = Path.of("target/securoom-routes").toAbsolutePath();
    private static final SecuRoomSdkFacade ALICE_ROOM = new SecuRoomSdkFacade(ServerStandInSupport.user(ALICE), URI.create(URL));
    private static final SecuRoomSdkFacade BOB_ROOM = new SecuRoomSdkFacade(ServerStandInSupport.user(BOB), URI.create(URL));
    /**
     * Not final because it is set in settings, which runs before any test; the poll test and the
     * sr.pollFolder supplier both read it.
     */
    private static String pollFolder;

    @Autowired
    private CamelContext camelContext;

    @DynamicPropertySource
    static void settings(DynamicPropertyRegistry registry) throws Exception {
        // Results of an earlier run would satisfy the waits below, so the directory is removed
        // first.
        FileSystemUtils.deleteRecursively(DIR);
        Files.createDirectories(DIR.resolve("rooms"));
        ServerStandInSupport.register(registry, URL);
        // The remote room and folder must exist before the context starts, because the polling
        // route gets the folder id from the registered property.
        String pollRoom = ALICE_ROOM.createDataroom("Poll", true).getId();
        pollFolder = ALICE_ROOM.createFolder(pollRoom, "Out").getId();
        registry.add("sr.dir", DIR::toString);
        registry.add("sr.pollFolder", () -> pollFolder);
    }

    @AfterAll
    static void stop() {
        ServerStandIn.stop();
    }

    /** Writes the control files of rooms A and B once and answers the JSON report of the given room. */
    private static synchronized JsonNode room(String room) throws Exception {
        // The file a1.txt marks that the control files were written, so the first caller writes
        // them, every later test only waits, and synchronized keeps two callers from writing at
        // once.
        if (!Files.exists(DIR.resolve("rooms/a1.txt"))) {
            Files.writeString(DIR.resolve("rooms/a1.txt"), "first file of A");
            // Includes negative byte values so that the upload check compares raw bytes instead of
            // text.
            Files.write(DIR.resolve("rooms/a2.bin"), new byte[]{0, 1, -2, 127, -128});
            Files.writeString(DIR.resolve("rooms/b1.txt"), "only file of B");
            // Each data file is written before any control file that lists it.
            Files.writeString(DIR.resolve("rooms/b.json"), "{\"room\":\"Room B\",\"encrypted\":\"true\",\"viewers\":\"bob@example.com\",\"files\":[\"b1.txt\"]}");
            Files.writeString(DIR.resolve("rooms/a.json"), "{\"room\":\"Room A\",\"encrypted\":\"false\",\"viewers\":\"bob@example.com,carol@example.com\",\"files\":[\"a1.txt\",\"a2.bin\"]}");
        }
        // Reports are named after the room name, spaces included, for example "report/Room
        // A.json".
        Path report = DIR.resolve("report/" + room + ".json");
        await().atMost(Duration.ofSeconds(60)).until(() -> Files.exists(report));
        return new ObjectMapper().readTree(report.toFile());
    }

    private static Map<String, DataroomContentWrapper> children(String parentId) throws Exception {
        // Keys children by name; two children with the same name make Collectors.toMap throw
        // IllegalStateException.
        return ALICE_ROOM.findAllChildren(parentId).stream().collect(Collectors.toMap(DataroomContentWrapper::getName, child -> child));
    }

    private static String property(JsonNode mail, String key) {
        // A missing key yields an empty string from Jackson's path and asText instead of null.
        return mail.path("mail").path(key).asText();
    }

    @Test
    void eachControlFileCreatesItsDataroom() throws Exception {
        for (String room : new String[]{"Room A", "Room B"}) {
            JsonNode mail = room(room);
            assertThat(property(mail, "dataroom.name")).isEqualTo(room);
            assertThat(property(mail, "dataroom.encrypted")).isEqualTo(room.equals("Room B") ? "true" : "false");
            // The only child of each new dataroom is the folder the route created.
            assertThat(children(property(mail, "dataroom.id"))).containsOnlyKeys("Incoming");
        }
    }

    @Test
    void eachDataroomGetsItsFolderOnce() throws Exception {
        JsonNode mail = room("Room B");
        assertThat(property(mail, "folder.name")).isEqualTo("Incoming");
        // The folder id in the report must be the id of the single "Incoming" child, so a second
        // folder of the same name would fail the map above.
        assertThat(children(property(mail, "dataroom.id")).get("Incoming").getId()).isEqualTo(property(mail, "folder.id"));
    }

    @Test
    void theListedUsersGetTheRoleOnTheDataroom() throws Exception {
        for (String room : new String[]{"Room A", "Room B"}) {
            // Only VIEWER assignments are compared, so the owner's own role does not count; Room
            // A's comma-separated list gives Bob and Carol, Room B's gives Bob.
            assertThat(ALICE_ROOM.listAccessRolesAssignedForDataroomV2(property(room(room), "dataroom.id")).stream()
                    .filter(role -> role.getAccessRoleName().equals("VIEWER")).map(role -> role.getAuthorizedUser().getEmail()))
                    .containsExactlyInAnyOrder(room.equals("Room A") ? new String[]{BOB, CAROL} : new String[]{BOB});
        }
    }

    @Test
    void theMailsFilesAreUploadedIntoTheFolder() throws Exception {
        for (String room : new String[]{"Room A", "Room B"}) {
            Map<String, DataroomContentWrapper> files = children(property(room(room), "folder.id"));
            assertThat(files).containsOnlyKeys(room.equals("Room A") ? new String[]{"a1.txt", "a2.bin"} : new String[]{"b1.txt"});
            for (String name : files.keySet()) {
                // The upload must carry over the local file's modification time, compared in
                // milliseconds.
                assertThat(files.get(name).getFile().getLastModified()).isEqualTo(Files.getLastModifiedTime(DIR.resolve("rooms/" + name)).toMillis());
                // Reading as Bob proves that the viewer role grants download, and the comparison
                // covers the binary a2.bin too.
                try (InputStream in = BOB_ROOM.createInputStreamForFile(files.get(name).getFile())) {
                    assertThat(in.readAllBytes()).isEqualTo(Files.readAllBytes(DIR.resolve("rooms/" + name)));
                }
            }
        }
    }

    @Test
    void theFilesOfAPolledFolderAndItsSubfolderLandLocallyAndAreDeleted() throws Exception {
        // A subfolder checks that polling also reaches files one level below the polled folder.
        String sub = ALICE_ROOM.createFolder(pollFolder, "Sub").getId();
        Path local = Files.createDirectories(DIR.resolve("upload"));
        Files.writeString(local.resolve("x.TXT"), "x content");
        Files.writeString(local.resolve("y.txt"), "y content");
        // A non-text file is uploaded as well; it should be left in place, while x.TXT is picked
        // up despite its upper-case extension.
        Files.writeString(local.resolve("z.pdf"), "not a text file");
        ALICE_ROOM.uploadFile(FileFactory.createUploadFile(pollFolder, local.resolve("x.TXT")), UploadStrategy.KEEP_BOTH);
        ALICE_ROOM.uploadFile(FileFactory.createUploadFile(sub, local.resolve("y.txt")), UploadStrategy.KEEP_BOTH);
        ALICE_ROOM.uploadFile(FileFactory.createUploadFile(pollFolder, local.resolve("z.pdf")), UploadStrategy.KEEP_BOTH);

        // All the conditions are retried together for up to 60 seconds, since download and
        // deletion finish at different times.
        await().atMost(Duration.ofSeconds(60)).untilAsserted(() -> {
            // the extension matches in any case
            assertThat(DIR.resolve("polled/x.TXT")).hasContent("x content");
            assertThat(DIR.resolve("polled/y.txt")).hasContent("y content");
            // After the pickup, only the subfolder and the PDF remain in the polled folder, and
            // the subfolder is empty.
            assertThat(children(pollFolder)).containsOnlyKeys("Sub", "z.pdf");
            assertThat(children(sub)).isEmpty();
            assertThat(DIR.resolve("parents/Sub.json")).exists();
        });
        assertThat(DIR.resolve("polled/z.pdf")).doesNotExist();
        // The report written for y.txt records its parent, which must be the subfolder's id.
        assertThat(new ObjectMapper().readTree(DIR.resolve("parents/Sub.json").toFile()).path("mail").path("file.parent.id").asText())
                .isEqualTo(sub);
    }

    @Test
    void aDataroomConvertedToTextConvertsBack() throws Exception {
        DataroomGQL room = ALICE_ROOM.createDataroom("Text", false);
        // Converts a dataroom to text and back with Camel's registered type converters; matching
        // ids show that the round trip keeps the identity.
        String text = camelContext.getTypeConverter().mandatoryConvertTo(String.class, room);
        assertThat(camelContext.getTypeConverter().mandatoryConvertTo(DataroomGQL.class, text).getId()).isEqualTo(room.getId());
    }
}
