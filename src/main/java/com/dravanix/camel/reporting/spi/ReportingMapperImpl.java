/*
 * Hand-written MapStruct-style implementation that copies the five DTO fields into an
 * ExecutionReport through its builder.
 */
package com.dravanix.camel.reporting.spi;

import com.dravanix.camel.reporting.model.ExecutionReport;
import com.dravanix.camel.reporting.model.dto.ExecutionReportDTO;

public class ReportingMapperImpl implements ReportingMapper {
    @Override
    public ExecutionReport toModel(ExecutionReportDTO dto) {
        ExecutionReport.ExecutionReportBuilder executionReport = ExecutionReport.builder();
        // A null dto skips all setters, so the result is an empty built report and never null,
        // matching the RETURN_DEFAULT strategy.
        if (dto != null) {
            executionReport.installationId(dto.installationId());
            executionReport.processType(dto.processType());
            executionReport.processId(dto.processId());
            executionReport.startedAt(dto.startedAt());
            executionReport.completedAt(dto.completedAt());
        }
        return executionReport.build();
    }

}
