package com.dravanix.camel.service.ftp;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.entry;
import static org.awaitility.Awaitility.await;

import com.dravanix.camel.client.SpringBootMain;
import com.dravanix.camel.server.ServerStandInSupport;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.model.InputStreamResolver;
import com.dravanix.sdk.securoom.api.FileFactory;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;
import com.dravanix.sdk.securoom.model.wrapper.DataroomContentWrapper;
import com.dravanix.stubs.server.ServerStandIn;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.FileSystemUtils;

/**
 * The FTP jobs of application-ftp-jobs.yml against real FTP and SFTP servers: a route with an FTP consumer and its
 * FTPConsumerCleanup, a route with an SFTP producer, a share sync between a local folder and an FTP folder, the
 * shipped rule sets Mirror (local folder to FTP folder) and Dropzone (local folder to local folder), and a share sync
 * between a local folder and a SecuRoom folder of the server stand-in.
 */
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@ActiveProfiles("ftp-jobs")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
class FtpJobsTest {

    /**
     * Made absolute so that ft.dir holds a full path. Every local job folder and both server roots
     * lie below it, so wiping it resets the whole test layout.
     */
    private static final Path DIR = Path.of("target/ftp-jobs").toAbsolutePath();
    private static final Path FTP_ROOT = DIR.resolve("ftp-server");
    private static final Path SFTP_ROOT = DIR.resolve("sftp-server");

    private static final String ROOM_URL = ServerStandInSupport.start();

    private static int ftpPort;
    private static String roomId;
    private static FtpServer ftpServer;
    private static SshServer sftpServer;

    static {
        try {
            // Removes the previous run's files, so the first sync passes see only what this block
            // seeds.
            FileSystemUtils.deleteRecursively(DIR);
            for (String folder : new String[]{"received", "outbox", "sync", "mirror", "dropzone", "dropped", "room"}) {
                Files.createDirectories(DIR.resolve(folder));
            }
            // The FTP server needs its port up front. The SFTP server binds port 0 instead and
            // reports its port later through getPort.
            ftpPort = FtpTestServers.freePort();
            // The users route and sync get home folders FTP_ROOT/route and FTP_ROOT/sync. So a
            // seeded FTP_ROOT/sync/share/x.txt is share/x.txt to the sync user.
            ftpServer = FtpTestServers.startFtp(ftpPort, FTP_ROOT, "route", "sync");
            sftpServer = FtpTestServers.startSftp(SFTP_ROOT, "route");

            // the files are there before the share sync's first pass
            write(DIR.resolve("sync/fromLocal.txt"), "local content");
            // stale-both.txt is seeded on both sides and stale-remote.txt only on the FTP side.
            // The share sync test expects all three copies deleted.
            write(DIR.resolve("sync/stale-both.txt"), "old");
            write(FTP_ROOT.resolve("sync/share/fromFtp.txt"), "ftp content");
            write(FTP_ROOT.resolve("sync/share/stale-both.txt"), "old");
            write(FTP_ROOT.resolve("sync/share/stale-remote.txt"), "old");

            // Mirror: new and newer files go to the FTP folder, what the source lacks goes; the times have milliseconds
            write(DIR.resolve("mirror/sub/new.txt"), "new");
            write(DIR.resolve("mirror/newer.txt"), "newer");
            write(FTP_ROOT.resolve("sync/mirror/newer.txt"), "older");
            write(FTP_ROOT.resolve("sync/mirror/gone.txt"), "gone");
            write(FTP_ROOT.resolve("sync/mirror/goneFolder/gone.txt"), "gone");
            // The local newer.txt gets a half-second fraction and a later time than its FTP copy.
            // After the Mirror uploads it, the FTP copy keeps whole seconds, that is
            // 1_700_000_000_000 ms, 500 ms older than the source. Only a comparison rounded to
            // seconds treats the two as equal, which the mirrorActivity test checks.
            Files.setLastModifiedTime(DIR.resolve("mirror/newer.txt"), FileTime.fromMillis(1_700_000_000_500L));
            Files.setLastModifiedTime(FTP_ROOT.resolve("sync/mirror/newer.txt"), FileTime.fromMillis(1_600_000_000_000L));
            // Dropzone: moved to dropped, also over a file of the same name there
            write(DIR.resolve("dropzone/box/dropped.txt"), "dropped");
            write(DIR.resolve("dropzone/again.txt"), "again");
            // A file of the same name already waits in dropped, so the Dropzone test's expectation
            // of "again" there means the move replaces it.
            write(DIR.resolve("dropped/again.txt"), "before");

            // SecuRoom: the folder share of alice's dataroom and the local folder room, each with a folder of its own
            write(DIR.resolve("room/toRoom.txt"), "local content");
            write(DIR.resolve("room/localFolder/inner.txt"), "inner");
            write(DIR.resolve("room/stale-both.txt"), "old");
            write(DIR.resolve("room/newer-local.txt"), "local newer");
            write(DIR.resolve("room/newer-in-room.txt"), "local older");
            // upload() stamps the room copies with 1_700_000_000_500 ms. So newer-local.txt
            // (1_800_000_000_500) is newer locally, and newer-in-room.txt (1_600_000_000_000) is
            // newer in the room. This matches which content the SecuRoom test expects to win on
            // each side.
            Files.setLastModifiedTime(DIR.resolve("room/newer-local.txt"), FileTime.fromMillis(1_800_000_000_500L));
            Files.setLastModifiedTime(DIR.resolve("room/newer-in-room.txt"), FileTime.fromMillis(1_600_000_000_000L));
            // Alice creates a dataroom named sync with a folder share in it. roomId is the id of
            // that folder, and servers() passes it to the jobs as ft.roomId.
            roomId = room().createFolder(room().createDataroom("sync", true).getId(), "share").getId();
            upload(roomId, "fromRoom.txt", "room content");
            upload(roomId, "stale-both.txt", "old");
            upload(roomId, "stale-remote.txt", "old");
            upload(roomId, "newer-local.txt", "room older");
            upload(roomId, "newer-in-room.txt", "room newer");
            // A nested room folder, so the sync must create room/roomFolder locally to deliver
            // deep.txt.
            upload(room().createFolder(roomId, "roomFolder").getId(), "deep.txt", "deep");
        } catch (Exception e) {
            // Failing here fails the class's initialization, so none of its tests run against a
            // half-built layout.
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    private JmsTemplate jmsTemplate;

    /**
     * Spring calls this while building the context, which is after the static initializer. So
     * ftpPort, sftpServer and roomId are already set when the suppliers are read.
     */
    @DynamicPropertySource
    static void servers(DynamicPropertyRegistry registry) {
        registry.add("ft.dir", DIR::toString);
        registry.add("ft.ftpPort", () -> ftpPort);
        registry.add("ft.sftpPort", sftpServer::getPort);
        registry.add("ft.roomId", () -> roomId);
        ServerStandInSupport.register(registry, ROOM_URL);
    }

    @AfterAll
    static void stopServers() throws IOException {
        ftpServer.stop();
        sftpServer.stop(true);
        ServerStandIn.stop();
    }

    private static SecuRoomSdkFacade room() {
        return new SecuRoomSdkFacade(ServerStandInSupport.user(ServerStandInSupport.ALICE), URI.create(ROOM_URL));
    }

    /** The files below a SecuRoom folder by their paths, each with its content. */
    private static Map<String, String> roomContent(String folderId, String path) throws Exception {
        // Recurses into subfolders, extending the key prefix with the folder's name and a slash.
        // So deep.txt in roomFolder becomes the key "roomFolder/deep.txt", and equal names in
        // different folders stay apart.
        Map<String, String> content = new HashMap<>();
        for (DataroomContentWrapper child : room().findAllChildren(folderId)) {
            if (child.isFile()) {
                try (var in = room().createInputStreamForFile(child.getFile())) {
                    content.put(path + child.getFile().getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } else {
                content.putAll(roomContent(child.getFolder().getId(), path + child.getFolder().getName() + "/"));
            }
        }
        return content;
    }

    private static void upload(String parentId, String name, String content) throws DRAVANIXException {
        // The bytes are fixed once, and the resolver hands out a fresh stream on each call, so the
        // upload can read the content more than once. The last argument is the fixed millisecond
        // value that the local room files' times in the static initializer are set above and
        // below.
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        room().uploadFile(FileFactory.createUploadFile(name, (long) bytes.length, parentId,
                (InputStreamResolver) () -> new ByteArrayInputStream(bytes), 1_700_000_000_500L));
    }

    private static void write(Path path, String content) throws IOException {
        // Creates missing parent folders, so the seeds can name nested paths such as
        // mirror/sub/new.txt.
        Files.createDirectories(path.getParent());
        Files.writeString(path, content);
    }

    private static void awaitContent(Path path, String content) {
        // Compares the content too, not only existence, since a file can appear before its content
        // is complete. If the condition still fails after 60 seconds, Awaitility throws and the
        // test fails.
        await().atMost(Duration.ofSeconds(60)).until(() -> Files.exists(path) && content.equals(Files.readString(path)));
    }

    @Test
    void theFtpConsumerTakesTwoFilesAndItsCleanupMovesThemOnTheServer() throws IOException {
        // Dropped into the folder that the FTP consumer reads. The consumer copies the files to
        // received, and its cleanup then moves them to done, leaving in empty.
        write(FTP_ROOT.resolve("route/in/first.txt"), "first");
        write(FTP_ROOT.resolve("route/in/second.txt"), "second");

        awaitContent(DIR.resolve("received/first.txt"), "first");
        awaitContent(DIR.resolve("received/second.txt"), "second");

        awaitContent(FTP_ROOT.resolve("route/done/first.txt"), "first");
        awaitContent(FTP_ROOT.resolve("route/done/second.txt"), "second");
        assertThat(FTP_ROOT.resolve("route/in")).isEmptyDirectory();
    }

    @Test
    void theSftpProducerStoresTheRouteFiles() throws IOException {
        write(DIR.resolve("outbox/report.txt"), "to the sftp server");

        awaitContent(SFTP_ROOT.resolve("out/report.txt"), "to the sftp server");
    }

    @Test
    void theShareSyncCopiesNewFilesBothWaysDeletesByItsRulesAndReportsItsActivity() {
        // The JmsTemplate is shared by the tests, so each test sets its own timeout before
        // receiving. On timeout receiveAndConvert answers null, and the contains assertion then
        // fails.
        jmsTemplate.setReceiveTimeout(60_000);
        // The seeded files exist before the first pass, so the first message already reports the
        // downloads and deletions checked below.
        Object activity = jmsTemplate.receiveAndConvert("syncActivity");

        assertThat(DIR.resolve("sync/fromFtp.txt")).hasContent("ftp content");
        assertThat(FTP_ROOT.resolve("sync/share/fromLocal.txt")).hasContent("local content");
        assertThat(DIR.resolve("sync/stale-both.txt")).doesNotExist();
        assertThat(FTP_ROOT.resolve("sync/share/stale-both.txt")).doesNotExist();
        assertThat(FTP_ROOT.resolve("sync/share/stale-remote.txt")).doesNotExist();

        // the first pass deletes stale-both.txt on both connections, the second pass stale-remote.txt on the FTP folder
        assertThat(activity).asString().contains("\"sync.routeName\":\"localFtp\"",
                "\"sync.con1File.download\":[\"fromFtp.txt\"]", "\"sync.con2File.download\":[\"fromLocal.txt\"]",
                "\"sync.con1File.delete\":[\"stale-both.txt\"]", "\"sync.con2File.delete\":[\"stale-both.txt\",\"stale-remote.txt\"]");
    }

    @Test
    void theShippedMirrorAndDropzoneRuleSetsMirrorToFtpAndMoveFiles() {
        awaitContent(FTP_ROOT.resolve("sync/mirror/sub/new.txt"), "new");
        awaitContent(FTP_ROOT.resolve("sync/mirror/newer.txt"), "newer");
        // gone.txt and goneFolder exist only on the FTP side, so the Mirror must delete both the
        // file and the whole folder.
        await().atMost(Duration.ofSeconds(60)).until(() -> Files.notExists(FTP_ROOT.resolve("sync/mirror/gone.txt"))
                && Files.notExists(FTP_ROOT.resolve("sync/mirror/goneFolder")));

        awaitContent(DIR.resolve("dropped/box/dropped.txt"), "dropped");
        awaitContent(DIR.resolve("dropped/again.txt"), "again");
        // Files.list sees direct children only. An empty dropzone therefore also means the box
        // folder itself was moved away, not just its file.
        await().atMost(Duration.ofSeconds(60)).until(() -> {
            try (var left = Files.list(DIR.resolve("dropzone"))) {
                return left.findAny().isEmpty();
            }
        });
    }

    @Test
    void theMirrorLeavesAnUnchangedFileOnTheFtpFolderAloneAfterItsFirstRun() {
        jmsTemplate.setReceiveTimeout(60_000);
        // The first message comes from a run that uploaded. A second message within 8 seconds
        // would mean a later run found newer.txt changed again.
        assertThat(jmsTemplate.receive("mirrorActivity")).isNotNull();

        // the FTP folder keeps whole seconds: without a second's rounding each run stores newer.txt again
        jmsTemplate.setReceiveTimeout(8_000);
        assertThat(jmsTemplate.receive("mirrorActivity")).isNull();
    }

    @Test
    void theShareSyncWithASecuRoomCopiesNewFilesBothWaysDeletesByItsRulesAndReportsItsActivity() throws Exception {
        jmsTemplate.setReceiveTimeout(60_000);
        // Waits up to 60 seconds for the first activity report of the localRoom sync.
        Object activity = jmsTemplate.receiveAndConvert("roomActivity");

        assertThat(DIR.resolve("room/fromRoom.txt")).hasContent("room content");
        assertThat(DIR.resolve("room/stale-both.txt")).doesNotExist();
        assertThat(DIR.resolve("room/roomFolder/deep.txt")).hasContent("deep");
        assertThat(DIR.resolve("room/newer-in-room.txt")).hasContent("room newer");
        // containsOnly also proves that stale-both.txt and stale-remote.txt are gone from the
        // room, and that the local version of newer-local.txt replaced the room's.
        assertThat(roomContent(roomId, "")).containsOnly(entry("fromRoom.txt", "room content"),
                entry("toRoom.txt", "local content"), entry("localFolder/inner.txt", "inner"), entry("roomFolder/deep.txt", "deep"),
                entry("newer-local.txt", "local newer"), entry("newer-in-room.txt", "room newer"));
        assertThat(activity).asString().contains("\"sync.routeName\":\"localRoom\"",
                "\"sync.con1File.delete\":[\"stale-both.txt\"]", "\"sync.con2File.delete\":[\"stale-both.txt\",\"stale-remote.txt\"]");

        // the files are alike now: later runs leave them alone
        jmsTemplate.setReceiveTimeout(8_000);
        // null means no further roomActivity message arrived within 8 seconds.
        assertThat(jmsTemplate.receive("roomActivity")).isNull();
    }
}
