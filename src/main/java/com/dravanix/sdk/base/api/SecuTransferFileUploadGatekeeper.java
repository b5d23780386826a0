/*
 * Limits how many file uploads run at once through one process-wide instance, and records which
 * uploads wait and which run so their state can be logged. A caller calls queueUpload, which
 * blocks on a fair semaphore in the lazily created inner Gatekeeper until a slot is free, and
 * closes the returned Permit when the upload ends to free that slot. Each upload gets a sequence
 * number that keys it first in the waiting map and then in the active map. Changing the limit
 * swaps in a fresh Gatekeeper, while permits already issued keep releasing into the gatekeeper
 * that issued them.
 */
package com.dravanix.sdk.base.api;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;

@Slf4j
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class SecuTransferFileUploadGatekeeper {
    private static final SecuTransferFileUploadGatekeeper INSTANCE = new SecuTransferFileUploadGatekeeper();

    /**
     * Guards creation and replacement of the gatekeeper so that setMaxConcurrentUploads and
     * getOrCreateGatekeeper never build two at the same time.
     */
    private final Object lock = new Object();

    /**
     * Limit used for the next Gatekeeper to be created; it defaults to 5 and stays above zero
     * because the setter rejects anything else.
     */
    private volatile int maxConcurrentUploads = 5;

    /**
     * Volatile so that the unlocked null check in getOrCreateGatekeeper and the reads in
     * hasWaitingUploads and logStatus see a fully built Gatekeeper; it stays null until the first
     * queueUpload.
     */
    private volatile Gatekeeper gatekeeper;


    @SuppressFBWarnings(value = "MS_EXPOSE_REP", justification = "Intentional singleton pattern")
    public static SecuTransferFileUploadGatekeeper getInstance() {
        return INSTANCE;
    }

    /**
     * Do not use anywhere else than in test! Else use {@link #getInstance()} instead.
     */
    public static SecuTransferFileUploadGatekeeper createInstanceForTest(int maxConcurrentUploads) {
        // Gets its own gatekeeper state, independent of INSTANCE; with a value of 5 the setter
        // returns early and lazy creation still uses 5.
        SecuTransferFileUploadGatekeeper gatekeeper = new SecuTransferFileUploadGatekeeper();
        gatekeeper.setMaxConcurrentUploads(maxConcurrentUploads);

        return gatekeeper;
    }

    @SuppressFBWarnings(value = "SNG_SUSPICIOUS_NULL_FIELD_GUARD", justification = "Intentional: replace existing gatekeeper with new concurrency limit, or leave null for lazy init with updated maxConcurrentUploads")
    public void setMaxConcurrentUploads(int maxConcurrentUploads) {
        if (maxConcurrentUploads <= 0) {
            throw new IllegalArgumentException("maxConcurrentUploads must be greater than zero, but was: " + maxConcurrentUploads);
        }
        // Setting the same value changes nothing, so an existing gatekeeper and its queue stay in
        // place.
        if (this.maxConcurrentUploads == maxConcurrentUploads) {
            return;
        }
        this.maxConcurrentUploads = maxConcurrentUploads;
        synchronized (lock) {
            // Only a gatekeeper that already exists is replaced; if none exists yet, the new limit
            // is just stored and used on the first queueUpload. The replacement starts with empty
            // maps and a full semaphore, so uploads still holding or awaiting old permits neither
            // count against the new limit nor show in logStatus.
            if (this.gatekeeper != null) {
                this.gatekeeper = new Gatekeeper(maxConcurrentUploads);
            }
        }
    }


    private Gatekeeper getOrCreateGatekeeper() {
        // Double-checked locking: the second null check inside the lock stops two threads that
        // both saw null from each creating a gatekeeper.
        if (this.gatekeeper == null) {
            synchronized (lock) {
                if (this.gatekeeper == null) {
                    this.gatekeeper = new Gatekeeper(maxConcurrentUploads);
                }
            }
        }
        return this.gatekeeper;
    }

    public Permit queueUpload(SecuTransferDomain domain, String fileName, long sizeBytes) throws InterruptedException {
        return getOrCreateGatekeeper().queueUpload(domain, fileName, sizeBytes);
    }

    public boolean hasWaitingUploads() {
        // Reads the volatile field once, so the null check and the map read use the same
        // gatekeeper even if it is replaced in between.
        Gatekeeper gatekeeper = this.gatekeeper;
        return gatekeeper != null && !gatekeeper.waitingUploads.isEmpty();
    }

    public void logStatus() {
        Gatekeeper gatekeeper = this.gatekeeper;
        if (gatekeeper != null) {
            gatekeeper.logStatus();
        }
    }

    /**
     * Narrows close() so that it throws no checked exception, which lets a permit sit in
     * try-with-resources without a catch.
     */
    @FunctionalInterface
    public interface Permit extends AutoCloseable {
        @Override
        void close();
    }

    public enum SecuTransferDomain {
        DELIVERY, SECUROOM
    }

    /**
     * timestamp marks when the upload entered its current state: when it was queued for waiting
     * entries, and when its slot was granted for active ones.
     */
    private record UploadContext(
            SecuTransferDomain domain,
            String fileName,
            String sizeHumanReadable,
            Instant timestamp
    ) {
    }

    private static final class Gatekeeper {
        private final Semaphore semaphore;
        private final AtomicLong sequenceGenerator = new AtomicLong(0);
        private final Map<Long, UploadContext> waitingUploads = new ConcurrentHashMap<>();
        private final Map<Long, UploadContext> activeUploads = new ConcurrentHashMap<>();
        private final int maxConcurrentUploads;

        private Gatekeeper(int maxConcurrentUploads) {
            this.maxConcurrentUploads = maxConcurrentUploads;
            // Fair mode hands freed slots to waiting threads in the order they arrived.
            this.semaphore = new Semaphore(maxConcurrentUploads, true);
        }

        private Permit queueUpload(SecuTransferDomain domain, String fileName, long sizeBytes) throws InterruptedException {
            long sequenceNumber = sequenceGenerator.incrementAndGet();
            UploadContext context = new UploadContext(domain, fileName, FileUtils.byteCountToDisplaySize(sizeBytes), Instant.now());

            // Registered as waiting before acquire, so logStatus shows the upload while it blocks.
            waitingUploads.put(sequenceNumber, context);
            try {
                boolean allSlotsOccupied = false;
                // This check only decides the log messages; acquire does the actual blocking, and
                // the permit count can change between the two calls.
                if (semaphore.availablePermits() == 0) {
                    allSlotsOccupied = true;
                    log.info("SecuTransfer upload queue full. Upload [{}:{} - {}] will wait for an open slot.", context.domain(), context.fileName(), context.sizeHumanReadable());
                }

                semaphore.acquire();

                // Builds a fresh context with the current time so that active durations count from
                // when the slot was granted, not from when the upload was queued.
                UploadContext uploadContext = new UploadContext(context.domain(), context.fileName(), context.sizeHumanReadable(), Instant.now());
                waitingUploads.remove(sequenceNumber);
                activeUploads.put(sequenceNumber, uploadContext);

                // Logs that the queue has drained only for an upload that itself had to wait.
                if (allSlotsOccupied && waitingUploads.isEmpty()) {
                    log.info("SecuTransfer upload queue waiting list is empty. All uploads are running");
                }

                // The permit captures this Gatekeeper, so it releases here even after
                // setMaxConcurrentUploads has swapped in another one.
                return () -> release(sequenceNumber);
            } catch (InterruptedException e) {
                // An interrupted wait never got a permit, so only the waiting entry is removed and
                // nothing is released; the interrupt flag is set again before rethrowing.
                waitingUploads.remove(sequenceNumber);
                Thread.currentThread().interrupt();
                throw e;
            }
        }

        private void release(Long sequenceNumber) {
            // The finally block frees the slot even if removing the entry fails.
            try {
                activeUploads.remove(sequenceNumber);
            } finally {
                semaphore.release();
            }
        }

        private void logStatus() {
            log.info("Gatekeeper Status (maxConcurrentUploads={}):\n  [Active:  {}] {}\n  [Waiting: {}] {}\n",
                    maxConcurrentUploads,
                    activeUploads.size(),  format(activeUploads),
                    waitingUploads.size(), format(waitingUploads)
            );
        }

        /**
         * Example: an entry with DELIVERY, a.pdf and 2 MB, timestamped 3,723,000 ms ago, renders
         * as "DELIVERY:a.pdf (2 MB; 1h 2m 3s)". The bracketed day, hour and minute parts are
         * dropped when zero, so 5,000 ms gives "5s". Entries are joined with ", " in the map's
         * iteration order, which is not sequence order.
         */
        private String format(Map<Long, UploadContext> uploads) {
            if (uploads.isEmpty()) {
                return "(none)";
            }
            // One shared instant, so that all entries in a line are measured against the same
            // moment.
            Instant now = Instant.now();
            return uploads.values().stream()
                    .map(upload -> {
                        Duration duration = Duration.between(upload.timestamp(), now);
                        return String.format("%s:%s (%s; %s)",
                                upload.domain(), upload.fileName(), upload.sizeHumanReadable(),
                                DurationFormatUtils.formatDuration(duration.toMillis(), "[d'd' ][H'h' ][m'm' ]s's'"));
                    })
                    .collect(Collectors.joining(", "));
        }
    }
}
