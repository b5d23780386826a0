/*
 * Drives the file routes of the dd-files profile end to end. Each test drops input files and a
 * JSON control file into a folder under one shared temporary directory, then waits for the result
 * below that directory's out folder and checks it. DIR is made once when the class loads and
 * handed to the application as dd.dir before the context starts, so the routes and the tests
 * resolve the same paths. awaitFile is the shared wait: it returns only after a file exists with
 * content and a short pause has passed. Tests that share an input folder use different control
 * file names and customers, so their outputs do not collide.
 */
package com.dravanix.camel.route.component;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.dravanix.camel.client.SpringBootMain;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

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
 * Runs the routes of application-dd-files.yml: file operations with an archive, a mail without files for the
 * archive, SecuForm metadata and the Eberspaecher files, a single file from a relative folder.
 */
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@ActiveProfiles("dd-files")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
@ExtendWith(OutputCaptureExtension.class)
class FileComponentsRouteTest {

    /**
     * Built in the static initializer so the folders exist before the Spring context, which reads
     * dd.dir, is created.
     */
    private static final Path DIR = createFolders();

    /**
     * Creates the four input folders under a new temporary directory, plus one folder under
     * target. An IOException is wrapped in IllegalStateException because this runs from a static
     * field initializer, which cannot throw a checked exception.
     */
    private static Path createFolders() {
        try {
            Path dir = Files.createTempDirectory("dd-files");
            for (String folder : List.of("operations", "archive", "secuform", "eberspaecher")) {
                Files.createDirectories(dir.resolve(folder));
            }
            // Resolved against the working directory, not DIR, so this folder outlives the run and
            // is shared by every run from the same directory.
            Files.createDirectories(Path.of("target/dd-relative"));
            return dir;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Spring calls this before the context is refreshed, so any property that refers to dd.dir
     * resolves to this run's temporary directory.
     */
    @DynamicPropertySource
    static void folders(DynamicPropertyRegistry registry) {
        registry.add("dd.dir", DIR::toString);
    }

    private static Path awaitFile(Path path) {
        // Waiting for a non-empty file, not just an existing one, avoids reading a file that has
        // been created but not yet written; the wait gives up after 60 seconds.
        await().atMost(Duration.ofSeconds(60)).until(() -> Files.exists(path) && Files.size(path) > 0);
        // pollDelay with a condition that is always true acts only as a half-second pause, so a
        // writer that is still flushing can finish before the assertions read the file.
        await().pollDelay(Duration.ofMillis(500)).until(() -> true);
        return path;
    }

    @Test
    void aFileFromARelativeFolderIsTheMailsFile() throws IOException {
        // Written outside DIR so the test shows that a folder given relative to the working
        // directory is polled.
        Files.writeString(Path.of("target/dd-relative/letter1.txt"), "Dear reader");

        assertThat(awaitFile(DIR.resolve("out/relative/letter1.txt"))).hasContent("Dear reader");
    }

    @Test
    void filesAreFilteredMovedDeletedAndArchived() throws IOException {
        Path in = DIR.resolve("operations");
        Files.writeString(in.resolve("move-me.txt"), "moved");
        Files.writeString(in.resolve("delete-me.txt"), "deleted");
        Files.writeString(in.resolve("keep.txt"), "kept");
        // The control file is written last so the files it names are already in place; missing.txt
        // names a file that was never written, and the expected zip shows it is left out without
        // stopping the run.
        Files.writeString(in.resolve("job.ctl"),
                "{\"customer\":\"acme\",\"files\":[\"move-me.txt\",\"delete-me.txt\",\"keep.txt\",\"missing.txt\"]}");

        Path zip = awaitFile(DIR.resolve("out/zip/acme.zip"));
        List<String> entries = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(zip.toFile())) {
            zipFile.stream().map(ZipEntry::getName).forEach(entries::add);
        }
        // delete-me.txt is expected to be removed and not archived, so the zip holds only the
        // moved file and the kept file.
        assertThat(entries).containsExactlyInAnyOrder("move-me.txt", "keep.txt");
        assertThat(DIR.resolve("out/moved/acme/move-me.txt")).hasContent("moved");
        assertThat(in.resolve("move-me.txt")).doesNotExist();
        assertThat(in.resolve("delete-me.txt")).doesNotExist();
        assertThat(in.resolve("keep.txt")).exists();
    }

    @Test
    void aMailWithoutFilesIsPassedOnByTheArchiveProducer() throws IOException {
        Path control = DIR.resolve("archive/empty.ctl");
        Files.writeString(control, "{\"customer\":\"initech\",\"files\":[]}");

        // An empty file list produces no output file, so the only sign that the mail was passed on
        // is the control file disappearing from the folder.
        await().atMost(Duration.ofSeconds(60)).until(() -> Files.notExists(control));
    }

    @Test
    void theSecuFormMetadataFileBecomesTheMailsProperties() throws IOException {
        Path in = DIR.resolve("secuform");
        // The metadata file is a JSON array of uuid/value pairs; each uuid is expected to become a
        // property name that holds its value.
        Files.writeString(in.resolve("secuform-metadata.json"),
                "[{\"uuid\":\"first-name\",\"value\":\"Jane\"},{\"uuid\":\"city\",\"value\":\"Berlin\"}]");
        Files.writeString(in.resolve("scan.txt"), "scan");
        Files.writeString(in.resolve("form.ctl"), "{\"customer\":\"acme\",\"files\":[\"secuform-metadata.json\",\"scan.txt\"]}");

        // path("mail") returns a missing node rather than null, so an absent property shows up as
        // a failed comparison with empty text instead of a NullPointerException.
        JsonNode mail = new ObjectMapper().readTree(awaitFile(DIR.resolve("out/secuform/acme.json")).toFile()).path("mail");
        assertThat(mail.path("first-name").asText()).isEqualTo("Jane");
        assertThat(mail.path("city").asText()).isEqualTo("Berlin");
        // The metadata file is expected to be turned into properties and dropped from the mail's
        // file list, while the scan stays in it.
        assertThat(mail.path("files").toString()).contains("scan.txt").doesNotContain("secuform-metadata.json");
    }

    @Test
    void withoutMetadataFileTheMailBodyIsReadAndTheConfiguredFileNameIsLogged(CapturedOutput output) throws IOException {
        // The body carries the same uuid/value array as escaped JSON text; with no metadata file
        // listed, the test expects the array to be read from the body and the expected file name
        // to be logged.
        Files.writeString(DIR.resolve("secuform/legacy.ctl"),
                "{\"customer\":\"globex\",\"body\":\"[{\\\"uuid\\\":\\\"city\\\",\\\"value\\\":\\\"Paris\\\"}]\"}");

        JsonNode mail = new ObjectMapper().readTree(awaitFile(DIR.resolve("out/secuform/globex.json")).toFile()).path("mail");
        assertThat(mail.path("city").asText()).isEqualTo("Paris");
        assertThat(output.getAll()).contains("(expected file name: \"secuform-metadata.json\")");
    }

    @Test
    void theEberspaecherFilesAreWrittenFromTheMailsProperties() throws IOException {
        // The control file holds only flat keys; the output is expected to group them into nested
        // from, to and recipient objects, with strings such as "2", "1700000000000" and "true"
        // read back as int, long and boolean.
        Files.writeString(DIR.resolve("eberspaecher/delivery.ctl"), """
                {"dravanixID":"D-1","jobID":"J-7","subject":"Drawings","comment":"please check",
                 "fromAddress":"a@company.example","fromAssignedLicenseType":"2","fromCreatedDate":"1700000000000",
                 "fromIsE2eEnabled":"true","fromIsEnabled":"true","fromIsLdapUser":"false","fromFirstName":"Anna",
                 "toAddress":"b@partner.example","toAssignedLicenseType":"1","toCreatedDate":"1700000000001",
                 "toIsE2eEnabled":"false","toIsEnabled":"true","toIsLdapUser":"false","toLastName":"Berg",
                 "recipientAddress":"b@partner.example","recipientAssignedLicenseType":"1","recipientCreatedDate":"1700000000001",
                 "recipientE2eEnabled":"false","recipientEnabled":"true","recipientLdapUser":"true","recipientUuid":"u-2"}
                """);

        ObjectMapper mapper = new ObjectMapper();
        JsonNode newImport = mapper.readTree(awaitFile(DIR.resolve("out/eberspaecher/D-1-import.json")).toFile());
        assertThat(newImport.path("processName").asText()).isEqualTo("newImport");
        // The expected file name is the subject with .pdf appended: "Drawings" gives
        // "Drawings.pdf".
        assertThat(newImport.path("files").asText()).isEqualTo("Drawings.pdf");
        assertThat(newImport.path("comment").asText()).isEqualTo("please check");
        assertThat(newImport.path("from").path("address").asText()).isEqualTo("a@company.example");
        assertThat(newImport.path("from").path("assignedLicenseType").asInt()).isEqualTo(2);
        assertThat(newImport.path("from").path("createdDate").asLong()).isEqualTo(1700000000000L);
        assertThat(newImport.path("from").path("isE2eEnabled").asBoolean()).isTrue();
        assertThat(newImport.path("to").path("lastName").asText()).isEqualTo("Berg");

        // A second file for the same delivery is expected, named by the same ID with a -sent
        // suffix; its recipient values come from the recipient* keys, so recipientLdapUser "true"
        // appears as recipient.isLdapUser.
        JsonNode sent = mapper.readTree(awaitFile(DIR.resolve("out/eberspaecher/D-1-sent.json")).toFile());
        assertThat(sent.path("processName").asText()).isEqualTo("deliverySentSuccessfully");
        assertThat(sent.path("jobID").asText()).isEqualTo("J-7");
        assertThat(sent.path("dravanixID").asText()).isEqualTo("D-1");
        assertThat(sent.path("recipient").path("uuid").asText()).isEqualTo("u-2");
        assertThat(sent.path("recipient").path("isLdapUser").asBoolean()).isTrue();
    }
}
