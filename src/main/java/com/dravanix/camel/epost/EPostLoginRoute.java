/*
 * Defines the Camel route that logs in to the e-post API. The credentials object sent to the
 * direct endpoint is marshalled to JSON with Jackson and posted with a JSON content type to the
 * login URL built by EPostSessionStore. The response body is then replaced by the value at JSON
 * path "$.token". The route is registered only when at least one credential is configured.
 */
package com.dravanix.camel.epost;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.RequiredArgsConstructor;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.dataformat.JsonLibrary;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor_ = @SuppressFBWarnings(justification = "generated code"))
public class EPostLoginRoute extends RouteBuilder {

    /**
     * The uri for the camel routing
     */
    public static final String ROUTE_URI = "direct:" + EPostLoginRoute.class.getSimpleName();

    private final EPostSessionStore ePostSessionStore;

    @Override
    public void configure() throws Exception {
        // With no credentials the direct endpoint is never defined; getBearerToken would fail
        // earlier anyway, because no ConnectionStore exists.
        if (ePostSessionStore.getCredentialsCount() > 0) {
            final String epostApiLoginUrl = ePostSessionStore.getEPostApiLoginUrl();

            from(ROUTE_URI)
                    .routeId(EPostLoginRoute.class.getSimpleName())
                    .marshal().json(JsonLibrary.Jackson)
                    .setHeader(Exchange.CONTENT_TYPE, constant(MediaType.APPLICATION_JSON_VALUE))
                    .log(LoggingLevel.DEBUG, "EPost Login URL: " + epostApiLoginUrl)
                    .to(epostApiLoginUrl)
                    .convertBodyTo(String.class)
                    .setBody().jsonpath("$.token");
        }
    }
}
