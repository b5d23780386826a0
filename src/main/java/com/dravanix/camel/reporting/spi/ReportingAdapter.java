/*
 * Contract for delivering a batch of completed execution reports to a reporting endpoint in one
 * call, failing with a ReportingException when delivery does not succeed.
 */
package com.dravanix.camel.reporting.spi;

import com.dravanix.camel.reporting.api.exception.ReportingException;
import com.dravanix.camel.reporting.model.ExecutionReport;

import java.util.List;

public interface ReportingAdapter {
    /**
     * Sends the given execution reports as one batch to the reporting endpoint.
     *
     * @param reports the successfully completed executions to report
     * @throws ReportingException if the batch could not be delivered
     */
    void send(List<ExecutionReport> reports) throws ReportingException;
}
