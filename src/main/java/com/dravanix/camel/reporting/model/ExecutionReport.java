package com.dravanix.camel.reporting.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Builder;

/**
 * Internal representation of an execution report.
 * <p>
 * This record contains all information to identify a report and the process it belongs to.
 */
@Builder
public record ExecutionReport(
        @JsonProperty("installationId") String installationId,
        @JsonProperty("processType") ProcessType processType,
        @JsonProperty("processId") String processId,
        @JsonProperty("startedAt") long startedAt,
        @JsonProperty("completedAt") long completedAt
) {
}
