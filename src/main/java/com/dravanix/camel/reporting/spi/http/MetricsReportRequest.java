/*
 * Request payload that Jackson serializes as a JSON object with one inputs array holding the
 * reports.
 */
package com.dravanix.camel.reporting.spi.http;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.camel.reporting.model.ExecutionReport;

import java.util.List;

public record MetricsReportRequest(@JsonProperty(ApiConstants.INPUTS_PROPERTY) List<ExecutionReport> inputs) {
}
