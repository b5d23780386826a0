/*
 * Runs the mail routes of the mail-routes profile against an in-memory GreenMail server with SMTP
 * and IMAP on free loopback ports and four users. The two ports, an output folder under target and
 * the path of a Velocity template reach the application as test.mail properties before the context
 * starts, and that folder is emptied first so file checks see only this run. deliver puts a
 * multipart message straight into a user's mailbox, fileNames lists what the routes saved, and
 * messageCount opens its own IMAP session to count a folder's messages. Assertions wait with
 * Awaitility because the routes poll the mailboxes on their own schedule.
 */
package com.dravanix.camel.route.component;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.dravanix.camel.client.SpringBootMain;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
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
 * The mail routes of application-mail-routes.yml against a GreenMail server on this machine: IMAP with
 * password and OAuth login, attachments into folders, SMTP with a Velocity body, the cleanup's move and
 * delete, and a login with a wrong password.
 */
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@ActiveProfiles("mail-routes")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
@ExtendWith(OutputCaptureExtension.class)
class MailRoutesTest {

    /**
     * Made absolute so the path handed to the routes does not depend on how they resolve a
     * relative one.
     */
    private static final Path FOLDER = Path.of("target/mail-routes").toAbsolutePath();
    private static final GreenMail MAIL_SERVER = startMailServer();

    private static GreenMail startMailServer() {
        // An array of setups lets one GreenMail instance serve both SMTP and IMAP, each on its own
        // port.
        GreenMail greenMail = new GreenMail(new ServerSetup[]{
                new ServerSetup(freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
                new ServerSetup(freePort(), "127.0.0.1", ServerSetup.PROTOCOL_IMAP)});
        greenMail.start();
        // Users are added after start; a route can log in only with an address and password
        // registered here.
        greenMail.setUser("inbox@local.test", "inbox-secret");
        greenMail.setUser("delete@local.test", "delete-secret");
        // GreenMail checks an XOAUTH2 access token like a password
        greenMail.setUser("oauth@local.test", "oauth-access-token");
        greenMail.setUser("receiver@local.test", "receiver-secret");
        return greenMail;
    }

    /**
     * Binds port 0 so the system picks a free port, then closes the socket when the method returns
     * so that GreenMail can bind that port.
     */
    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void mailServer(DynamicPropertyRegistry registry) throws IOException {
        // Runs before the context starts, so files left by an earlier run are gone before any
        // route writes into the folder.
        deleteRecursively(FOLDER);
        registry.add("test.mail.imap-port", () -> MAIL_SERVER.getImap().getPort());
        registry.add("test.mail.smtp-port", () -> MAIL_SERVER.getSmtp().getPort());
        registry.add("test.mail.folder", FOLDER::toString);
        // Made absolute so the template can be found regardless of the working directory the
        // application resolves from.
        registry.add("test.mail.template", () -> Path.of("src/test/resources/mail-routes/body.vm").toAbsolutePath().toString());
    }

    @AfterAll
    static void stopMailServer() {
        MAIL_SERVER.stop();
    }

    private static void deleteRecursively(Path path) throws IOException {
        if (Files.exists(path)) {
            try (Stream<Path> paths = Files.walk(path)) {
                paths.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
            }
        }
    }

    /**
     * Each attachment holds the text "content of " plus its name, which the first test reads back;
     * with no names the message has only its text part.
     */
    private static void deliver(String to, String subject, String... attachmentNames) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress("sender@local.test"));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
        message.setSubject(subject);
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText("Please see the files.");
        multipart.addBodyPart(text);
        for (String name : attachmentNames) {
            MimeBodyPart attachment = new MimeBodyPart();
            attachment.setText("content of " + name);
            attachment.setFileName(name);
            attachment.setDisposition(Part.ATTACHMENT);
            multipart.addBodyPart(attachment);
        }
        message.setContent(multipart);
        // saveChanges fills in headers such as Message-ID and the content type before the message
        // is stored.
        message.saveChanges();
        // The message goes into the user's mailbox directly instead of over SMTP.
        MAIL_SERVER.getUserManager().getUser(to).deliver(message);
    }

    private static List<String> fileNames(Path folder) throws IOException {
        // Before the folder exists the result is an empty list instead of an exception, so a
        // waiting assertion simply tries again.
        if (!Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(folder)) {
            return files.map(path -> path.getFileName().toString()).sorted().toList();
        }
    }

    /**
     * Opens a new IMAP session for each call with the given login; a folder that does not exist
     * counts as zero messages, which covers Processed before the first move.
     */
    private static int messageCount(String user, String password, String folderName) throws Exception {
        Properties properties = new Properties();
        properties.setProperty("mail.imap.host", "127.0.0.1");
        properties.setProperty("mail.imap.port", String.valueOf(MAIL_SERVER.getImap().getPort()));
        try (Store store = Session.getInstance(properties).getStore("imap")) {
            store.connect(user, password);
            Folder folder = store.getFolder(folderName);
            if (!folder.exists()) {
                return 0;
            }
            // Opened read-only and closed with false, so counting never expunges or changes flags.
            folder.open(Folder.READ_ONLY);
            try {
                return folder.getMessageCount();
            } finally {
                folder.close(false);
            }
        }
    }

    @Test
    void twoMailsBecomeTwoRunsWhoseFilesLandInAFolderAreForwardedBySmtpAndAreMoved() throws Exception {
        deliver("inbox@local.test", "First order", "a1.txt", "a2.txt");
        deliver("inbox@local.test", "Second order", "b1.txt", "b2.txt");

        await().atMost(Duration.ofSeconds(60)).untilAsserted(() -> {
            // All assertions in this block are retried together until every one holds at the same
            // time, so a half-finished state does not pass.
            assertThat(fileNames(FOLDER.resolve("imapIn"))).containsExactly("a1.txt", "a2.txt", "b1.txt", "b2.txt");
            assertThat(MAIL_SERVER.getReceivedMessagesForDomain("receiver@local.test")).hasSize(2);
            // An empty INBOX together with two messages in Processed shows that the cleanup moved
            // both mails rather than deleting them.
            assertThat(messageCount("inbox@local.test", "inbox-secret", "INBOX")).isZero();
            assertThat(messageCount("inbox@local.test", "inbox-secret", "Processed")).isEqualTo(2);
        });
        assertThat(Files.readString(FOLDER.resolve("imapIn/b2.txt"))).isEqualTo("content of b2.txt");

        List<String> subjects = new ArrayList<>();
        for (MimeMessage forwarded : MAIL_SERVER.getReceivedMessagesForDomain("receiver@local.test")) {
            assertThat(forwarded.getSubject()).isEqualTo("Forwarded by the route");
            assertThat(forwarded.getFrom()[0].toString()).isEqualTo("route@local.test");
            Multipart content = (Multipart) forwarded.getContent();
            List<String> attachments = new ArrayList<>();
            String body = null;
            for (int i = 0; i < content.getCount(); i++) {
                Part part = content.getBodyPart(i);
                if (part.getFileName() != null) {
                    attachments.add(part.getFileName());
                } else {
                    body = GreenMailUtil.getBody(part);
                }
            }
            assertThat(attachments).hasSize(2);
            assertThat(body).startsWith("Hello, this mail was forwarded by the route. Original subject: ");
            // The text after ": " is the original subject; together with the sorted attachment
            // names it gives one key per forwarded mail, for example "First order a1.txt,a2.txt",
            // which ties each forwarded mail to its source whatever their order.
            subjects.add(body.substring(body.indexOf(": ") + 2).trim() + " " + String.join(",", attachments.stream().sorted().toList()));
        }
        assertThat(subjects).containsExactlyInAnyOrder("First order a1.txt,a2.txt", "Second order b1.txt,b2.txt");
    }

    @Test
    void theOAuthTokenLogsInAndTheDeleteCleanupRemovesTheMail() throws Exception {
        deliver("oauth@local.test", "Token mail", "t1.txt");
        deliver("delete@local.test", "Mail to delete");

        await().atMost(Duration.ofSeconds(60)).untilAsserted(() -> {
            assertThat(fileNames(FOLDER.resolve("imapOAuth"))).containsExactly("t1.txt");
            // The mail to the delete user counts as removed once its INBOX is empty.
            assertThat(messageCount("delete@local.test", "delete-secret", "INBOX")).isZero();
        });
    }

    @Test
    void aCommaInTheSendersQuotedNameDoesNotBecomeAnAddress(CapturedOutput output) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        // The quoted personal name contains a comma, and the log line is expected to list only the
        // address, not a second address split off at the comma.
        message.setFrom(new InternetAddress("jane@local.test", "Doe, Jane"));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress("delete@local.test"));
        message.setSubject("Surname first");
        message.setText("Hello");
        MAIL_SERVER.getUserManager().getUser("delete@local.test").deliver(message);

        // This mail produces no file, so the test waits for the expected JSON fragment in the
        // captured log.
        await().atMost(Duration.ofSeconds(60)).until(() -> output.getAll().contains("\"mail.from.addresses\":\"jane@local.test\""));
    }

    @Test
    void aMailWithoutMessageIdDoesNotStopTheDeleteCleanupOfTheOthers() throws Exception {
        MimeMessage withoutId = new MimeMessage(Session.getInstance(new Properties()));
        withoutId.setFrom(new InternetAddress("sender@local.test"));
        withoutId.setSubject("Mail without Message-ID");
        withoutId.setText("no id");
        withoutId.saveChanges();
        // Removed after saveChanges, because saveChanges is what adds a Message-ID.
        withoutId.removeHeader("Message-ID");
        MAIL_SERVER.getUserManager().getUser("delete@local.test").deliver(withoutId);
        deliver("delete@local.test", "Mail to delete beside it");

        // One message is expected to remain: the mail without an ID stays, and the other is
        // deleted despite it.
        await().atMost(Duration.ofSeconds(60)).until(() -> messageCount("delete@local.test", "delete-secret", "INBOX") == 1);
        // Purging removes the leftover message so that other tests checking the delete user's
        // INBOX for zero messages are not affected.
        MAIL_SERVER.purgeEmailFromAllMailboxes();
    }

    @Test
    void aWrongPasswordFailsThePollWhichIsRolledBackAndTriedAgain(CapturedOutput output) {
        // The expected log prefix contains the real IMAP port, which is known only at run time.
        String failedPoll = "Failed polling endpoint: imap://127.0.0.1:" + MAIL_SERVER.getImap().getPort();
        // The route name is matched with %20 for the space.
        String wrongPasswordRoute = "imapWrongPassword%20PollLockingStrategy";

        // a second failed poll shows that the rollback released the poll lock
        await().atMost(Duration.ofSeconds(30)).until(() -> output.getAll().lines()
                .filter(line -> line.contains(failedPoll) && line.contains(wrongPasswordRoute))
                .filter(line -> line.contains("AuthenticationFailedException"))
                .count() >= 2);
    }
}
