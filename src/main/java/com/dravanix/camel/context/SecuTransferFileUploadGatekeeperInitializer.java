/*
 * Configures the SDK's shared upload gatekeeper with a concurrency limit at startup and
 * periodically logs its status. The constructor validates the limit and the monitor interval, then
 * pushes the limit into the gatekeeper. A scheduled task then runs at the configured interval in
 * seconds and logs either always or only while uploads are waiting.
 */
package com.dravanix.camel.context;

import com.dravanix.sdk.base.api.SecuTransferFileUploadGatekeeper;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.concurrent.TimeUnit;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class SecuTransferFileUploadGatekeeperInitializer {

    @Getter(onMethod_ = {@SuppressFBWarnings(justification = "generated code")})
    private final int maxConcurrentUploads;
    @Getter(onMethod_ = {@SuppressFBWarnings(justification = "generated code")})
    private final int monitorIntervalSeconds;
    @Getter(onMethod_ = {@SuppressFBWarnings(justification = "generated code")})
    private final boolean monitorAlwaysLog;

    /**
     * Kept so that monitorStatus inspects the same gatekeeper the limit was applied to.
     */
    private final SecuTransferFileUploadGatekeeper gatekeeper;

    @Autowired
    public SecuTransferFileUploadGatekeeperInitializer(@Value("${dravanix.secuTransfer.upload.gatekeeper.maxConcurrentUploads}") int maxConcurrentUploads,
                                                       @Value("${dravanix.secuTransfer.upload.gatekeeper.monitorIntervalSeconds}") int monitorIntervalSeconds,
                                                       @Value("${dravanix.secuTransfer.upload.gatekeeper.monitorAlwaysLog}") boolean monitorAlwaysLog) {
        // Uses the SDK's global instance, so the limit applies to all uploads going through that
        // gatekeeper.
        this(SecuTransferFileUploadGatekeeper.getInstance(), maxConcurrentUploads, monitorIntervalSeconds, monitorAlwaysLog);
    }

    /**
     * Package-private constructor taking the {@link SecuTransferFileUploadGatekeeper} explicitly.
     */
    SecuTransferFileUploadGatekeeperInitializer(SecuTransferFileUploadGatekeeper gatekeeper,
                                                int maxConcurrentUploads,
                                                int monitorIntervalSeconds,
                                                boolean monitorAlwaysLog) {
        // Fields are assigned before validation, but a failed check throws, so no instance with
        // invalid values becomes usable.
        this.gatekeeper = gatekeeper;
        this.maxConcurrentUploads = maxConcurrentUploads;
        this.monitorIntervalSeconds = monitorIntervalSeconds;
        this.monitorAlwaysLog = monitorAlwaysLog;

        // Zero or negative values are rejected before the gatekeeper is changed, so an invalid
        // limit never reaches it.
        if (maxConcurrentUploads <= 0) {
            throw new IllegalArgumentException("maxConcurrentUploads must be greater than zero, but was: " + maxConcurrentUploads);
        }
        // Also guards the schedule below, which reads the same property as its rate in seconds.
        if (monitorIntervalSeconds <= 0) {
            throw new IllegalArgumentException("monitorIntervalSeconds must be greater than zero, but was: " + monitorIntervalSeconds);
        }

        log.info("Initializing SecuTransferFileUploadGatekeeper with maxConcurrentUploads={}, monitorIntervalSeconds={}, monitorAlwaysLog={}",
                maxConcurrentUploads, monitorIntervalSeconds, monitorAlwaysLog);

        this.gatekeeper.setMaxConcurrentUploads(maxConcurrentUploads);
    }

    /**
     * Fixed rate, not fixed delay: runs start at the interval regardless of how long logging
     * takes. For example, 30 means a run every 30 seconds.
     */
    @Scheduled(fixedRateString = "${dravanix.secuTransfer.upload.gatekeeper.monitorIntervalSeconds}", timeUnit = TimeUnit.SECONDS)
    public void monitorStatus() {
        // Without monitorAlwaysLog, status is logged only while uploads are waiting, which keeps
        // idle periods silent.
        if (monitorAlwaysLog || gatekeeper.hasWaitingUploads()) {
            gatekeeper.logStatus();
        }
    }

}
