/*
 * Creates the reporting facade from configuration and keeps a reference so that scheduled flushes
 * and shutdown reach the same instance. Configuration is checked only when reporting is enabled,
 * and invalid settings stop startup with an IllegalStateException. Proxy properties default to
 * null when unset and are bundled into ProxySettings. The scheduled flush runs repeatedly until
 * shutdown, and the pre-destroy hook calls shutdown on the facade instead of a plain flush.
 */
package com.dravanix.camel.context;

import com.dravanix.camel.reporting.api.ProxySettings;
import com.dravanix.camel.reporting.api.ReportingFacade;

import jakarta.annotation.PreDestroy;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * Spring configuration for the reporting module
 * (Defines bean creation + scheduling for sending reports to the reporting server)
 */
@Configuration
@Slf4j
public class ReportModuleConfiguration {

    /**
     * Written only by the bean method. It is the shared state read by the scheduled and shutdown
     * methods, which depend on the bean method having run first.
     */
    private ReportingFacade reportingFacade;

    @Bean
    public ReportingFacade reportingFacade(@Value("${dravanix.reporting.enabled:true}") boolean enabled,
                                           @Value("${dravanix.reporting.batchSize:50}") int batchSize,
                                           @Value("${dravanix.reporting.url:}") String url,
                                           @Value("${connections.proxySettings.proxyUrl:#{null}}") String proxyUrl,
                                           @Value("${connections.proxySettings.proxyPort:#{null}}") Integer proxyPort,
                                           @Value("${connections.proxySettings.proxyUsername:#{null}}") String proxyUsername,
                                           @Value("${connections.proxySettings.proxyPassword:#{null}}") String proxyPassword) {
        // When reporting is enabled, a valid reporting url is required; fail fast with a descriptive error.
        if (enabled) {
            // The url defaults to an empty string, so this catches both a missing property and
            // whitespace.
            if (StringUtils.isBlank(url)) {
                throw new IllegalStateException("dravanix.reporting.enabled is true but dravanix.reporting.url is not set. "
                        + "Configure the reporting url or disable reporting.");
            }
            // Checked only after the blank test, so the message distinguishes "missing" from
            // "malformed".
            if (!ReportingFacade.isValidReportingUrl(url)) {
                throw new IllegalStateException("dravanix.reporting.url is not a valid url: '" + url + "'. "
                        + "Correct the url or disable reporting.");
            }
        }
        // A disabled facade is still created, with the url unchecked, so other beans that depend
        // on it can still be wired.
        reportingFacade = new ReportingFacade(enabled, batchSize, url,
                new ProxySettings(proxyUrl, proxyPort, proxyUsername, proxyPassword));
        return reportingFacade;
    }

    // Runs with the configured fixed delay between executions.
    @Scheduled(fixedDelayString = "${dravanix.reporting.flushInterval:60s}")
    public void flushReportsOnSchedule() {
        // reportingFacade is null until the bean has been created
        if (reportingFacade == null) {
            return;
        }
        log.debug("Flushing reports on schedule");
        reportingFacade.flushBatch();
    }

    // Flush any batched reports and stop the reporting sender on application shutdown
    @PreDestroy
    public void flushReportsOnShutdown() {
        // reportingFacade is null if the application shuts down before reporting was initialized
        if (reportingFacade == null) {
            return;
        }
        log.debug("Flushing reports and stopping the reporting sender on shutdown");
        // Calls shutdown rather than flushBatch.
        reportingFacade.shutdown();
    }

}
