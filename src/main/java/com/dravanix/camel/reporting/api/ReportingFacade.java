/*
 * Turns execution report DTOs into batched reports held in one process-wide BatchRegistry that
 * every instance shares. Both constructors funnel into initialize, which creates the registry
 * under a class lock on the first enabled construction and reuses it afterwards. report and
 * flushBatch read the shared registry without locking and do nothing when this instance is
 * disabled or no registry exists. shutdown stops and clears the registry so a later construction
 * starts afresh.
 */
package com.dravanix.camel.reporting.api;

import com.dravanix.camel.reporting.model.dto.ExecutionReportDTO;
import com.dravanix.camel.reporting.spi.ReportingAdapter;
import com.dravanix.camel.reporting.spi.ReportingMapper;
import com.dravanix.camel.reporting.spi.batch.BatchRegistry;
import com.dravanix.camel.reporting.spi.http.HttpReportingAdapter;

import java.util.function.Supplier;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import okhttp3.HttpUrl;

/**
 * Facade for the reporting system.
 * <p>
 * This facade provides methods to report execution data and shutdown the reporting system.
 * It initializes the reporting adapter and batch registry internally based on the provided
 * configuration.
 */
@Slf4j
public class ReportingFacade {

    /**
     * Volatile so report and flushBatch see a registry set or cleared on another thread without
     * taking the lock.
     */
    private static volatile BatchRegistry batchRegistry;
    /**
     * Per instance, so a disabled facade ignores every call even while an enabled one has filled
     * the shared registry.
     */
    private final boolean enabled;

    /**
     * Creates a new reporting facade with the provided configuration.
     *
     * @param enabled     flag to enable/disable reporting
     * @param batchSize   batch size passed to the batch registry
     * @param url         url of the reporting service
     * @param proxy       proxy settings for the reporting service
     */
    public ReportingFacade(boolean enabled, int batchSize, String url, ProxySettings proxy) {
        this.enabled = enabled;
        // The supplier defers building the HttpReportingAdapter until a registry is actually
        // created, so none is built when reporting is disabled or a registry already exists.
        initialize(enabled, () -> new HttpReportingAdapter(url, proxy), batchSize);
    }

    /**
     * Creates a new reporting facade with a pre-built adapter.
     */
    protected ReportingFacade(boolean enabled, ReportingAdapter adapter, int batchSize) {
        this.enabled = enabled;
        initialize(enabled, () -> adapter, batchSize);
    }

    /**
     * Checks whether the reporting url is not null and valid.
     *
     * @param reportingUrl the url to check for validity
     * @return {@code true} if the provided url is not null and can be parsed using {@link HttpUrl}.
     */
    public static boolean isValidReportingUrl(String reportingUrl) {
        // HttpUrl.parse returns null for text it cannot parse, such as a string without an http or
        // https scheme.
        return reportingUrl != null && HttpUrl.parse(reportingUrl) != null;
    }

    private static void initialize(boolean enabled, Supplier<ReportingAdapter> reportingAdapterSupplier, int batchSize) {
        // Holding the class lock makes the null check and the assignment atomic, so two concurrent
        // constructions cannot both create a registry.
        synchronized (ReportingFacade.class) {
            if (!enabled) {
                log.info("Execution reporting is disabled; nothing will be collected or sent");
                return;
            }

            // Only the first enabled construction sets the batch size and adapter; later calls
            // keep the existing registry.
            if (batchRegistry == null) {
                ReportingAdapter reportingAdapter = reportingAdapterSupplier.get();
                batchRegistry = new BatchRegistry(reportingAdapter, batchSize);
            } else {
                log.error("ReportingFacade was constructed more than once - this is a bug. The facade is meant " +
                        "to be used as a single (Spring-managed) instance; reusing the existing reporting registry " +
                        "and ignoring the configuration passed to this call.");
            }
        }
    }

    /**
     * Collects an execution report.
     *
     * @param report the execution report to collect
     */
    public void report(@NonNull ExecutionReportDTO report) {
        // Reading the field once means a concurrent shutdown nulling it between the check and the
        // add cannot cause a NullPointerException.
        BatchRegistry registry = batchRegistry;
        if (!enabled || registry == null) {
            return;
        }
        registry.add(ReportingMapper.INSTANCE.toModel(report));
    }

    /**
     * Asks the batch registry to flush the collected reports if its sender has capacity.
     */
    public void flushBatch() {
        BatchRegistry registry = batchRegistry;
        if (!enabled || registry == null) {
            return;
        }

        registry.flushIfSenderHasCapacity();
    }

    /**
     * Shuts down the reporting system and releases the shared batch registry.
     */
    public void shutdown() {
        // A disabled facade never touches the shared registry, so it cannot stop one an enabled
        // instance created.
        if (!enabled) {
            return;
        }

        synchronized (ReportingFacade.class) {
            if (batchRegistry != null) {
                batchRegistry.shutdown();
                // Clearing the field lets a later construction build a fresh registry, and a
                // repeated shutdown finds null and does nothing.
                batchRegistry = null;
            }
        }
    }

    /**
     * Resets the singleton state so the next constructed {@link ReportingFacade} starts with a fresh
     * {@link BatchRegistry}. Test-only helper.
     */
    static void resetForTesting() {
        synchronized (ReportingFacade.class) {
            if (batchRegistry != null) {
                batchRegistry.shutdown();
                batchRegistry = null;
            }
        }
    }
}
