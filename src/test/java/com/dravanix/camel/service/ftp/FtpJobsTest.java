package com.dravanix.camel.service.ftp;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.dravanix.camel.client.SpringBootMain;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Duration;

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
 * FTPConsumerCleanup, a route with an SFTP producer, a share sync between a local folder and an FTP folder, and the
 * shipped rule sets Mirror (local folder to FTP folder) and Dropzone (local folder to local folder).
 */
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@ActiveProfiles("ftp-jobs")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
class FtpJobsTest {

    private static final Path DIR = Path.of("target/ftp-jobs").toAbsolutePath();
    private static final Path FTP_ROOT = DIR.resolve("ftp-server");
    private static final Path SFTP_ROOT = DIR.resolve("sftp-server");

    private static int ftpPort;
    private static FtpServer ftpServer;
    private static SshServer sftpServer;

    static {
        try {
            FileSystemUtils.deleteRecursively(DIR);
            for (String folder : new String[]{"received", "outbox", "sync", "mirror", "dropzone", "dropped"}) {
                Files.createDirectories(DIR.resolve(folder));
            }
            ftpPort = FtpTestServers.freePort();
            ftpServer = FtpTestServers.startFtp(ftpPort, FTP_ROOT, "route", "sync");
            sftpServer = FtpTestServers.startSftp(SFTP_ROOT, "route");

            // the files are there before the share sync's first pass
            write(DIR.resolve("sync/fromLocal.txt"), "local content");
            write(DIR.resolve("sync/stale-both.txt"), "old");
            write(FTP_ROOT.resolve("sync/share/fromFtp.txt"), "ftp content");
            write(FTP_ROOT.resolve("sync/share/stale-both.txt"), "old");
            write(FTP_ROOT.resolve("sync/share/stale-remote.txt"), "old");

            // Mirror: new and newer files go to the FTP folder, what the source lacks goes; the times have milliseconds
            write(DIR.resolve("mirror/sub/new.txt"), "new");
            write(DIR.resolve("mirror/newer.txt"), "newer");
            write(FTP_ROOT.resolve("sync/mirror/newer.txt"), "older");
            write(FTP_ROOT.resolve("sync/mirror/gone.txt"), "gone");
            Files.setLastModifiedTime(DIR.resolve("mirror/newer.txt"), FileTime.fromMillis(1_700_000_000_500L));
            Files.setLastModifiedTime(FTP_ROOT.resolve("sync/mirror/newer.txt"), FileTime.fromMillis(1_600_000_000_000L));
            // Dropzone: moved to dropped, also over a file of the same name there
            write(DIR.resolve("dropzone/box/dropped.txt"), "dropped");
            write(DIR.resolve("dropzone/again.txt"), "again");
            write(DIR.resolve("dropped/again.txt"), "before");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    private JmsTemplate jmsTemplate;

    @DynamicPropertySource
    static void servers(DynamicPropertyRegistry registry) {
        registry.add("ft.dir", DIR::toString);
        registry.add("ft.ftpPort", () -> ftpPort);
        registry.add("ft.sftpPort", sftpServer::getPort);
    }

    @AfterAll
    static void stopServers() throws IOException {
        ftpServer.stop();
        sftpServer.stop(true);
    }

    private static void write(Path path, String content) throws IOException {
        Files.createDirectories(path.getParent());
        Files.writeString(path, content);
    }

    private static void awaitContent(Path path, String content) {
        await().atMost(Duration.ofSeconds(60)).until(() -> Files.exists(path) && content.equals(Files.readString(path)));
    }

    @Test
    void theFtpConsumerTakesTwoFilesAndItsCleanupMovesThemOnTheServer() throws IOException {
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
        jmsTemplate.setReceiveTimeout(60_000);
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
        await().atMost(Duration.ofSeconds(60)).until(() -> Files.notExists(FTP_ROOT.resolve("sync/mirror/gone.txt")));

        awaitContent(DIR.resolve("dropped/box/dropped.txt"), "dropped");
        awaitContent(DIR.resolve("dropped/again.txt"), "again");
        await().atMost(Duration.ofSeconds(60)).until(() -> {
            try (var left = Files.list(DIR.resolve("dropzone"))) {
                return left.findAny().isEmpty();
            }
        });
    }

    @Test
    void theMirrorLeavesAnUnchangedFileOnTheFtpFolderAloneAfterItsFirstRun() {
        jmsTemplate.setReceiveTimeout(60_000);
        assertThat(jmsTemplate.receive("mirrorActivity")).isNotNull();

        // the FTP folder keeps whole seconds: without a second's rounding each run stores newer.txt again
        jmsTemplate.setReceiveTimeout(8_000);
        assertThat(jmsTemplate.receive("mirrorActivity")).isNull();
    }
}
