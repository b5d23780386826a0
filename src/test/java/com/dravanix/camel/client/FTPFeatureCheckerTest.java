/*
 * Starts real FTP server processes on free loopback ports, waits until each accepts TCP
 * connections, runs the ftp-feature-checker command in this JVM against it, and checks the
 * captured output for OK or NOK verdicts on MLSD and MFMT. Each started process is kept in a
 * per-test list and destroyed after the test. The server programs named in the commands must be
 * installed on the machine running the tests.
 */
package com.dravanix.camel.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.awaitility.Awaitility;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * The ftp-feature-checker command against real FTP servers that answer FEAT before the login: Debian's pure-ftpd
 * offers MLSD and MFMT, pyftpdlib (Debian's python3-pyftpdlib) offers MFMT but no MLSD.
 */
@ExtendWith(OutputCaptureExtension.class)
class FTPFeatureCheckerTest {

    /**
     * An instance field, so with JUnit's default per-method instances it holds only the current
     * test's servers.
     */
    private final List<Process> servers = new ArrayList<>();

    @AfterEach
    void stopServers() {
        // destroy asks each process to end without waiting for it to exit.
        servers.forEach(Process::destroy);
    }

    private int start(String... command) throws IOException {
        int port;
        // Binding to port 0 lets the OS pick a free port; the socket is closed again so the server
        // process can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        List<String> line = new ArrayList<>();
        for (String part : command) {
            line.add(part.replace("PORT", String.valueOf(port)));
        }
        // Server output is merged and thrown away, so an unread pipe can never fill up and block
        // the server.
        servers.add(new ProcessBuilder(line).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start());
        // Retries a connect with a 500 ms timeout until one succeeds; ignoreExceptions counts a
        // refused connection as not ready yet, for up to 20 seconds.
        Awaitility.await().atMost(Duration.ofSeconds(20)).ignoreExceptions().until(() -> {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
                return true;
            }
        });
        return port;
    }

    private static void check(int port) throws IOException {
        // Passes host, port and the fixed third argument "sharesync" exactly as a command-line
        // user would.
        SpringBootMain.main(new String[]{"ftp-feature-checker", "127.0.0.1", String.valueOf(port), "sharesync"});
    }

    @Test
    void aServerWithMlsdAndMfmtPassesBoth(CapturedOutput output) throws IOException {
        check(start("pure-ftpd", "-S", "127.0.0.1,PORT", "-E"));

        assertThat(output.getOut()).contains("MLSD OK", "MFMT OK").doesNotContain("NOK", "ERROR");
    }

    @Test
    void aServerWithoutMlsdIsReportedWithItsFeatureList(CapturedOutput output, @TempDir Path home) throws IOException {
        // The -d option points pyftpdlib at a per-test temporary directory.
        check(start("/usr/bin/python3", "-m", "pyftpdlib", "-i", "127.0.0.1", "-p", "PORT", "-d", home.toString()));

        // Besides the verdicts, the command must print the server's whole feature list, including
        // its MLST line.
        assertThat(output.getOut()).contains("MLSD NOK", "MFMT OK", "This is the full feature list returned by the ftp server:",
                "MLST type*;perm*;size*;modify*");
    }
}
