/*
 * Shared strings for the reporting HTTP API: the JSON content type and the property names of the
 * report payload.
 */
package com.dravanix.camel.reporting.spi.http;

public interface ApiConstants {
    String APPLICATION_JSON = "application/json";
    /**
     * Top-level key under which MetricsReportRequest serializes the list of reports.
     */
    String INPUTS_PROPERTY = "inputs";

    String INSTALLATION_ID_PROPERTY = "installationId";
    String PROCESS_TYPE_PROPERTY = "processType";
    String PROCESS_ID_PROPERTY = "processId";
    String STARTED_AT_PROPERTY = "startedAt";
    String COMPLETED_AT_PROPERTY = "completedAt";
}
