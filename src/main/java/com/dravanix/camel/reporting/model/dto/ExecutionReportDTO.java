package com.dravanix.camel.reporting.model.dto;

import com.dravanix.camel.reporting.model.ProcessType;

import lombok.Builder;

/**
 * Data object for execution reports.
 * <p>
 * This class contains all information to identify a report and the process it belongs to.
 */
@Builder
public record ExecutionReportDTO(
        String installationId,
        ProcessType processType,
        String processId,
        long startedAt,
        long completedAt
) {
}
