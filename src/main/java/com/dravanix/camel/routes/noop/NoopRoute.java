/*
 * Provides a direct endpoint that only logs at DEBUG level and then ends, so any route can send
 * messages here to drop them.
 */
package com.dravanix.camel.routes.noop;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.springframework.stereotype.Component;

/**
This Camel Route works as a kind of /dev/null where messages get discarded
 */
@Component
public class NoopRoute extends RouteBuilder {

    public static final String NOOP_URI = "direct:noop";

    @Override
    public void configure() throws Exception {
        from(NOOP_URI)
                .routeId(NOOP_URI)
                .log(LoggingLevel.DEBUG, "Sent message to NOOP Route");
    }
}
