/*
 * Keeps one FTPOperations per configured server, keyed by username@host:port, and closes them in
 * parallel. Spring binds the configured list to setClientConnections, which validates each
 * FTPConfiguration, builds the protocol-specific operations and stores them. Callers then look
 * them up by host, port and username. Both the replacement of a duplicate key and disconnectAll at
 * shutdown go through disconnect, which waits at most the timeout in total.
 */
package com.dravanix.camel.service.ftp;

import com.dravanix.camel.config.sharesync.connection.FTPComponentConfiguration;
import com.dravanix.camel.config.verification.AssertConfiguration;

import jakarta.annotation.PreDestroy;

import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Creates and stores the FTP operations for every configured server, disconnecting them all before the application
 * shuts down.
 */
@Slf4j
@Component(FTPConnectionService.BEAN_NAME)
@RequiredArgsConstructor
@ConfigurationProperties("ftp")
public class FTPConnectionService {
    public static final String BEAN_NAME = "FTPConnectionService";
    /**
     * Maximum total time to wait for connections to disconnect
     */
    private static final Duration DISCONNECT_TIMEOUT = Duration.ofSeconds(10);

    private final GlobalFTPClientConfiguration globalFTPClientConfiguration;
    private final AssertConfiguration assertConfiguration;
    //Key: <username>@<host>:<port>
    private final Map<String, FTPOperations> ftpOperations = new HashMap<>();

    /**
     * A null protocol makes the switch throw NullPointerException; all three Protocol values are
     * covered, so no default branch is needed.
     */
    FTPOperations createFtpOperations(FTPConfiguration configuration) {
        return switch (configuration.getProtocol()) {
            case FTP -> new UnencryptedFTPOperations(configuration, globalFTPClientConfiguration);
            case FTPS -> new FTPSOperations(configuration, globalFTPClientConfiguration);
            case SFTP -> new SFTPOperations(configuration, globalFTPClientConfiguration);
        };
    }

    Duration disconnectTimeout() {
        return DISCONNECT_TIMEOUT;
    }

    public FTPOperations getFtpOperations(FTPComponentConfiguration configuration) {
        return getFtpOperations(configuration.getHost(), configuration.getPort(), configuration.getUsername());
    }

    /**
     * Returns null when no server was configured with exactly this host, port and username.
     */
    public FTPOperations getFtpOperations(String host, int port, String username) {
        return ftpOperations.get(getIdentifier(host, port, username));
    }

    private String getIdentifier(String host, int port, String username) {
        return username + "@" + host + ":" + port;
    }

    public void setClientConnections(List<FTPConfiguration> configurations) throws NoSuchAlgorithmException {
        for (FTPConfiguration ftpConfiguration : configurations) {
            ftpConfiguration.prepareAndValidate(assertConfiguration);

            // The port is unboxed to int here, so every configuration needs a port; a later
            // configuration with the same key replaces the earlier one.
            String identifier = getIdentifier(ftpConfiguration.getHost(), ftpConfiguration.getPort(), ftpConfiguration.getUsername());
            FTPOperations operations = createFtpOperations(ftpConfiguration);
            FTPOperations previous = ftpOperations.put(identifier, operations);
            if (previous != null) {
                // The replaced operations are disconnected at once, because nothing references
                // them after the put.
                disconnect(List.of(previous));
            }
        }
    }

    @PreDestroy
    public void disconnectAll() {
        // The values are copied before disconnecting, and the map is cleared only afterwards.
        disconnect(List.copyOf(ftpOperations.values()));
        ftpOperations.clear();
    }

    private void disconnect(Collection<FTPOperations> operationsToDisconnect) {
        // Each operations object gets its own daemon thread, so slow disconnects run side by side
        // and none of them keeps the JVM alive.
        List<Thread> threads = operationsToDisconnect.stream()
                .map(operations -> Thread.ofPlatform()
                        .daemon()
                        .name("ftp-disconnect")
                        .start(operations::tryDisconnect))
                .toList();

        Duration duration = disconnectTimeout();
        // All joins share one deadline, so the total wait is at most ten seconds rather than ten
        // per thread; once the deadline passes, join gets a zero or negative duration and only
        // checks whether the thread has ended.
        long deadline = System.nanoTime() + duration.toNanos();
        try {
            for (Thread thread : threads) {
                thread.join(Duration.ofNanos(deadline - System.nanoTime()));
            }
        }
        catch (InterruptedException e) {
            // Restores the interrupt flag and stops waiting for the remaining threads; any still
            // running are counted in the warning below.
            Thread.currentThread().interrupt();
        }

        List<Thread> alive = threads.stream().filter(Thread::isAlive).toList();
        if (!alive.isEmpty()) {
            log.warn("{} FTP connection(s) did not disconnect within {} ms and stay open until the process ends",
                    alive.size(), duration.toMillis());
        }
    }
}
