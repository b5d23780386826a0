/*
 * Base for routes described by from, to and error URIs. When an error URI is set, a dead letter
 * channel to it is installed before the subclass's configureRoute runs. Failed exchanges are
 * logged at debug when the exception occurs, then passed through the prepare-failure processor.
 * That processor encodes the exception into a header only when the error URI starts with "jms".
 */
package com.dravanix.camel.routes.base;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.apache.camel.Exchange;

@Getter
@RequiredArgsConstructor(
        onConstructor = @__(@SuppressFBWarnings(
                justification = "generated code")))
public abstract class ProcessDefinitionRouteBuilder extends ArtemisRouteBuilder {

    private static final String JMS_URI_PREFIX = "jms";
    private final String fromUri;
    private final String toUri;
    private final String errorUri;

    public abstract void configureRoute() throws Exception;

    @Override
    public final void doConfigure() throws Exception {
        startErrorHandler();
        configureRoute();
    }

    protected boolean isJmsUri() {
        // This is called only after the null check in startErrorHandler, so getErrorUri is
        // non-null here.
        return getErrorUri().startsWith(JMS_URI_PREFIX);
    }

    // Subclasses can override this to supply a processor with custom pre- or post-prepare hooks.
    public ProcessDefinitionRoutesPrepareFailureProcessor prepareFailureProcessor(boolean isJmsUri) {
        return new ProcessDefinitionRoutesPrepareFailureProcessor(isJmsUri);
    }

    private void startErrorHandler() {
        // With no error URI, no error handler is set here and the route keeps its default error
        // handling.
        if (getErrorUri() != null) {
            errorHandler(deadLetterChannel(getErrorUri())
                    .onExceptionOccurred(exchange -> {
                        final Exception exceptionCaught = exchange.getProperty(Exchange.EXCEPTION_CAUGHT, Exception.class);
                        log.debug("Debug logging exception, that should be logged later on anyways", exceptionCaught);
                    })
                    .onPrepareFailure(prepareFailureProcessor(isJmsUri()))
            );
        }
    }
}
