/*
 * Builds execution reports for several process types and passes them to the reporting facade. Each
 * public method is called as a Camel bean, with the route id and start time bound from headers.
 * The reported process id is an HMAC of the route id, keyed with the installation key and
 * hex-encoded. It is cached per route id in a concurrent map, so each id is computed only once.
 */
package com.dravanix.camel.route.post;

import com.dravanix.camel.context.InstallationIdentifierManager;
import com.dravanix.camel.reporting.api.ReportingFacade;
import com.dravanix.camel.reporting.model.ProcessType;
import com.dravanix.camel.reporting.model.dto.ExecutionReportDTO;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Header;
import org.springframework.stereotype.Component;

@Component
@Slf4j
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public class ReportManager {

    InstallationIdentifierManager installationIdentifierManager;
    ReportingFacade reportingFacade;
    /**
     * The key is the route id, with null stored as ""; the value is the hex HMAC or the error
     * text.
     */
    Map<String, String> processIdCache = new ConcurrentHashMap<>();

    public void reportTheRouteExecution(
            @Header("OriginalRouteID") String routeId,
            @Header("ExecutionStartedAt") Long startedAt
    ) {
        ExecutionReportDTO reportDTO = createExecutionReport(ProcessType.THE_ROUTE, routeId, startedAt);
        reportingFacade.report(reportDTO);
    }

    /**
     * Unlike the other report methods, this one reads the route id from the RouteName header
     * instead of OriginalRouteID.
     */
    public void reportShareSyncSuccess(
            @Header("RouteName") String routeId,
            @Header("ExecutionStartedAt") Long startedAt
    ) {
        ExecutionReportDTO reportDTO = createExecutionReport(ProcessType.SHARE_SYNC, routeId, startedAt);

        reportingFacade.report(reportDTO);
    }

    public void reportUserSyncSuccess(
            @Header("OriginalRouteID") String routeId,
            @Header("ExecutionStartedAt") Long startedAt
    ) {
        ExecutionReportDTO reportDTO = createExecutionReport(ProcessType.USER_SYNC, routeId, startedAt);

        reportingFacade.report(reportDTO);
    }

    public void reportSecuPassReleaseSuccess(
            @Header("OriginalRouteID") String routeId,
            @Header("ExecutionStartedAt") Long startedAt
    ) {
        ExecutionReportDTO reportDTO = createExecutionReport(ProcessType.SECU_PASS_RELEASE, routeId, startedAt);

        reportingFacade.report(reportDTO);
    }

    private ExecutionReportDTO createExecutionReport(ProcessType processType, String routeId, Long startedAt) {
        // A missing start time is logged and reported as 0; completedAt is always the current time
        // in milliseconds.
        if (startedAt == null) log.warn("Execution report for \"{}\" ({}) is missing its start timestamp; reporting 0",
                routeId, processType);

        return ExecutionReportDTO.builder()
                .installationId(installationIdentifierManager.getInstallationId())
                .processType(processType)
                .processId(getProcessId(routeId))
                .startedAt(startedAt == null ? 0 : startedAt)
                .completedAt(System.currentTimeMillis())
                .build();
    }

    private String getProcessId(String routeId) {
        // Null and empty route ids share the key "", so both get the same process id.
        // computeIfAbsent runs computeProcessId at most once per key.
        return processIdCache.computeIfAbsent(routeId == null ? "" : routeId, this::computeProcessId);
    }

    private String computeProcessId(String routeId) {
        try {
            // The Mac algorithm is taken from the key itself, so the Mac always matches the key's
            // type.
            Mac mac = Mac.getInstance(installationIdentifierManager.getInstallationKey().getAlgorithm());
            mac.init(installationIdentifierManager.getInstallationKey());

            byte[] hmac = mac.doFinal(routeId.getBytes(StandardCharsets.UTF_8));

            // Lowercase hex, two characters per byte, e.g. a 32-byte HMAC gives 64 characters.
            return HexFormat.of().formatHex(hmac);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            log.error("Generating the process ID failed", e);
            // This fallback text is returned into computeIfAbsent, so it is cached and later
            // reports for the same route id do not retry.
            return "error generating process ID";
        }
    }

}
