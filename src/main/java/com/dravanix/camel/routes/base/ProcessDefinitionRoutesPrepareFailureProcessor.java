/*
 * Runs on an exchange just before the dead letter channel sends it on. It flags the message as
 * prepared, then runs the pre hook. If enabled, it moves the caught exception into a base64
 * header, then runs the post hook.
 */
package com.dravanix.camel.routes.base;

import com.dravanix.camel.processor.exception.CaughtExceptionToBase64Processor;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.RequiredArgsConstructor;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

@RequiredArgsConstructor(
        onConstructor = @__(@SuppressFBWarnings(
                justification = "generated code")))
public class ProcessDefinitionRoutesPrepareFailureProcessor implements Processor {
    public static final String PROCESSED_HEADER = "ErrorWasPreparedForFailureHandling";
    // True when the error URI is a jms endpoint, so the exception can travel as a message header.
    private final boolean convertExceptionToBase64Header;

    public void customPrePrepare(Exchange exchange) {}

    public void customPostPrepare(Exchange exchange) {}

    @Override
    public final void process(Exchange exchange) throws Exception {
        // The flag is set before either hook, so both hooks already see it.
        exchange.getMessage().setHeader(PROCESSED_HEADER, true);
        customPrePrepare(exchange);
        if (convertExceptionToBase64Header) {
            new CaughtExceptionToBase64Processor().process(exchange);
        }
        customPostPrepare(exchange);
    }
}
