/*
 * Collects execution reports into batches and hands each batch to a ReportingAdapter on one
 * background sender thread. Producers call add, and any thread holding the buffer lock may carve a
 * batch out of the shared buffer. Sending always happens outside that lock. The sender's backlog
 * is bounded: when it is full, add blocks until room frees up, while flushIfSenderHasCapacity
 * leaves the reports buffered instead. shutdown flushes whatever remains, then waits a bounded
 * time for queued batches before abandoning them.
 */
package com.dravanix.camel.reporting.spi.batch;

import com.dravanix.camel.reporting.model.ExecutionReport;
import com.dravanix.camel.reporting.spi.ReportingAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class BatchRegistry {
    // Maximum time to wait for pending batches to be delivered on shutdown.
    private static final long SHUTDOWN_GRACE_SECONDS = 30;

    /**
     * For example, with a batch size of 50, up to 100 × 50 = 5000 reports can wait in the backlog,
     * beside the batch being sent, before producers block.
     */
    private static final int DEFAULT_MAX_PENDING_BATCHES = 100;

    private final ReportingAdapter reportingAdapter;
    private final int maxBatchSize;
    /**
     * Shared by all producers and guarded by synchronizing on the list itself; every read and
     * write happens inside synchronized (buffer).
     */
    private final List<ExecutionReport> buffer = new ArrayList<>();
    /**
     * Exactly one worker thread takes batches from the bounded queue, so normally queued batches
     * are delivered one at a time in queue order.
     */
    private final ThreadPoolExecutor sender;

    public BatchRegistry(ReportingAdapter reportingAdapter, int maxBatchSize) {
        this(reportingAdapter, maxBatchSize, DEFAULT_MAX_PENDING_BATCHES);
    }

    /**
     * @param maxPendingBatches maximum backlog of batches awaiting delivery in front of the sender
     * thread before the producing threads block.
     */
    BatchRegistry(ReportingAdapter reportingAdapter, int maxBatchSize, final int maxPendingBatches) {
        this.reportingAdapter = reportingAdapter;
        this.maxBatchSize = maxBatchSize;
        // A single daemon thread delivers the batches in order. When the backlog is full, the
        // rejection handler makes the producing thread wait for a free slot.
        sender = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(maxPendingBatches),
                runnable -> {
                    Thread thread = new Thread(runnable, "reporting-batch-sender");
                    // As a daemon, the thread does not keep the JVM alive; batches still queued at
                    // JVM exit without a shutdown call are not delivered.
                    thread.setDaemon(true);
                    return thread;
                },
                BatchRegistry::waitForFreeSlotOrDeliverOnCaller);
    }

    /**
     * Adds an execution to the current batch. The batch is sent asynchronously as soon as its
     * threshold is reached.
     */
    public void add(ExecutionReport report) {
        List<ExecutionReport> batch = null;

        synchronized (buffer) {
            buffer.add(report);
            log.debug("Added execution report to batch: {}", report);

            // carve the batch while holding the lock, sending outside of it
            if (buffer.size() >= maxBatchSize) {
                batch = drainBuffer();
            }
        }
        if (batch != null) {
            // May block in the rejection handler when the backlog is full; because the lock is
            // already released, other threads can keep adding below the threshold.
            sendAsync(batch);
        }
    }

    /**
     * Sends the buffered reports unless there are none or the sender backlog is full; in the
     * latter case they stay buffered for the next flush.
     */
    public void flushIfSenderHasCapacity() {
        List<ExecutionReport> batch;

        synchronized (buffer) {
            if (buffer.isEmpty()) {
                return;
            }
            // don't block the flushing thread on a full backlog
            if (sender.getQueue().remainingCapacity() == 0) {
                log.debug("Reporting sender backlog is full; keeping {} report(s) buffered for the next scheduled flush", buffer.size());
                return;
            }
            batch = drainBuffer();
        }
        sendAsync(batch);
    }

    /**
     * Sends the remaining reports and stops the sender, waiting up to the grace period for pending
     * batches. Batches submitted after the shutdown are delivered on the calling thread.
     */
    public void shutdown() {
        List<ExecutionReport> batch;

        synchronized (buffer) {
            // No empty batch is sent when nothing is buffered.
            batch = buffer.isEmpty() ? null : drainBuffer();
        }
        if (batch != null) {
            // Submitted before sender.shutdown() so the final batch still goes through the worker
            // queue and counts toward the grace period.
            sendAsync(batch);
        }
        // Already queued batches keep running; later submissions are rejected and run on the
        // caller through the rejection handler.
        sender.shutdown();
        try {
            if (!sender.awaitTermination(SHUTDOWN_GRACE_SECONDS, TimeUnit.SECONDS)) {
                // shutdownNow interrupts the worker and returns the queued batches that never
                // started, which are only counted in the log.
                logAbandoned(sender.shutdownNow());
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag cleared by awaitTermination before abandoning the queue.
            Thread.currentThread().interrupt();
            logAbandoned(sender.shutdownNow());
        }
    }

    private static void logAbandoned(List<Runnable> abandoned) {
        if (!abandoned.isEmpty()) {
            log.warn("Shutdown grace period expired; abandoning {} undelivered report batch(es)", abandoned.size());
        }
    }

    /**
     * Copies and then clears, so the returned batch is independent of the buffer that later adds
     * keep filling.
     */
    private List<ExecutionReport> drainBuffer() {
        List<ExecutionReport> batch = new ArrayList<>(buffer);
        buffer.clear();
        return batch;
    }

    private void sendAsync(List<ExecutionReport> batch) {
        sender.execute(() -> deliver(batch));
    }

    /**
     * Catches every exception so one failed batch cannot kill the worker thread; there is no
     * retry.
     */
    private void deliver(List<ExecutionReport> batch) {
        try {
            reportingAdapter.send(batch);
        } catch (Exception exception) {
            // failures are logged and the batch is dropped
            log.warn("Failed to send a batch of {} execution report(s); dropping it", batch.size(), exception);
        }
    }

    /**
     * Rejection handler: waits until the backlog has room for the batch, or delivers it on the
     * calling thread if the sender is already shut down or the wait is interrupted.
     */
    private static void waitForFreeSlotOrDeliverOnCaller(Runnable batch, ThreadPoolExecutor sender) {
        // After shutdown, a batch put on the queue would never be taken, so it runs synchronously
        // here.
        if (sender.isShutdown()) {
            log.info("Reporting sender is already shut down; sending the batch on the calling thread");
            batch.run();
        } else {
            log.info("The usage-reporting endpoint is responding slower than usage data is produced "
                    + "and the backlog is full. Waiting for it to catch up - process executions may be "
                    + "slowed down and shutting down the client may be delayed until then.");
            try {
                // Puts directly on the queue instead of calling execute again, and blocks until
                // the worker takes a batch and frees a slot.
                sender.getQueue().put(batch);
            } catch (InterruptedException e) {
                // deliver on the caller, then restore the interrupt flag
                batch.run();
                Thread.currentThread().interrupt();
            }
        }
    }

}
