/*
 * Consumes after-action exchanges and only writes log output. Its single choice takes the first
 * branch that matches. A present FailedExchange header wins. After that come HTTP failures, sync
 * errors and any other caught exception not yet flagged as logged. An exception that is already
 * flagged is logged at debug, and an exchange with no exception gets an info line. handled(false)
 * leaves any failure inside this route unhandled.
 */
package com.dravanix.camel.routes.afteraction;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.camel.model.sync.SyncException;
import com.dravanix.camel.routes.senddelivery.afteraction.AfterActionRouteBuilder;
import com.dravanix.sdk.delivery.api.UploadDelivery;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.Message;
import org.apache.camel.builder.PredicateBuilder;
import org.apache.camel.http.base.HttpOperationFailedException;
import org.apache.camel.support.ExchangeHelper;
import org.apache.camel.support.MessageHelper;

@Slf4j
public class LoggingRoute extends AfterActionRouteBuilder {

    /**
     * When this header is true, the exception branches that log at error are skipped. The
     * exception then falls through to the debug branch.
     */
    public static final String ALREADY_LOGGED_HEADER = "ExceptionHasBeenLogged";
    /**
     * Stands in for the delivery body in the logged JSON, so the content itself never reaches the
     * log.
     */
    protected static final String BODY_REPLACEMENT = "***removed***";
    /**
     * This header carries the text for the info line in the no-exception branch.
     */
    private static final String TO_LOG_HEADER = "ToLog";

    public LoggingRoute(String fromUri, String toUri, String errorUri) {
        super(fromUri, toUri, errorUri);
    }

    @Override
    public void configureRoute() throws Exception {
            from(getFromUri())
                    .routeId(getRouteId())
                    .onException(Exception.class)
                        .handled(false)
                    .end()
                    .choice()
                        .when(header("FailedExchange"))
                            .process(exchange -> {
                                // Throws if the header can't be read as an Exchange. The trace is
                                // built from the failed exchange, not the current one.
                                final Exchange failedExchange = ExchangeHelper.getMandatoryHeader(exchange.getMessage(), "FailedExchange", Exchange.class);
                                String exceptionStackTrace = "";
                                final Exception exceptionCaught = failedExchange.getProperty(Exchange.EXCEPTION_CAUGHT, Exception.class);
                                // If no exception is stored on the failed exchange, string
                                // concatenation prints "null" here.
                                exceptionStackTrace += "Failed delivery for " + ExchangeHelper.logIds(failedExchange) + " caught: " + exceptionCaught + "\n";
                                exceptionStackTrace += MessageHelper.dumpMessageHistoryStacktrace(failedExchange, null, true);
                                log.error(exceptionStackTrace, exceptionCaught);
                            })
                        .endChoice()
                        .when(PredicateBuilder.and(
                                PredicateBuilder.and(
                                        exchangeProperty(Exchange.EXCEPTION_CAUGHT).isNotNull(),
                                        header(ALREADY_LOGGED_HEADER).isNotEqualTo(true)
                                ),
                                simple("${exchangeProperty." + Exchange.EXCEPTION_CAUGHT + "} is '" + HttpOperationFailedException.class.getName() + "'")
                        ))
                            .process(exchange -> {
                                final HttpOperationFailedException exceptionCaught = exchange.getProperty(Exchange.EXCEPTION_CAUGHT, HttpOperationFailedException.class);
                                // Guards against a property that comes back null, so the URI,
                                // status code and response body are read only when an HTTP
                                // exception is present.
                                if (exceptionCaught != null) {
                                    log.error("Could not send http call \"{}\" in route \"{}\"; Code: {}, Response: {}", exceptionCaught.getUri(), exchange.getMessage().getHeader("OriginalRouteID"), exceptionCaught.getStatusCode(), exceptionCaught.getResponseBody());
                                }
                            })
                        .endChoice()
                        .when(PredicateBuilder.and(
                                PredicateBuilder.and(
                                        exchangeProperty(Exchange.EXCEPTION_CAUGHT).isNotNull(),
                                        header(ALREADY_LOGGED_HEADER).isNotEqualTo(true)
                                ),
                                simple("${exchangeProperty." + Exchange.EXCEPTION_CAUGHT + "} is '" + SyncException.class.getName() + "'")
                        ))
                            .log(LoggingLevel.ERROR, "Sync Error from Rule in route [${headers.OriginalRouteID}]\n${exception}")
                        .endChoice()
                        .when(PredicateBuilder.and(exchangeProperty(Exchange.EXCEPTION_CAUGHT).isNotNull(), header(ALREADY_LOGGED_HEADER).isNotEqualTo(true)))
                            .log(LoggingLevel.ERROR, "Route [${headers.OriginalRouteID}] threw error:\n${exception.stacktrace}")
                        .endChoice()
                        .when(exchangeProperty(Exchange.EXCEPTION_CAUGHT).isNotNull())
                            .log(LoggingLevel.DEBUG, "Already logged exception for route [${headers.OriginalRouteID}] threw error:\n${exception.stacktrace}")
                        .endChoice()
                        .otherwise()
                            .doTry()
                                .choice()
                                    .when(body().isInstanceOf(UploadDelivery.class))
                                        .process(exchange -> {
                                            final Message message = exchange.getMessage();
                                            final UploadDelivery body = message.getMandatoryBody(UploadDelivery.class);
                                            // The delivery becomes a JSON tree, its "body" field
                                            // is overwritten, and the tree is wrapped under
                                            // "mail". The result has the shape {"mail":{...,
                                            // "body":"***removed***"}}.
                                            final ObjectNode body1 = JsonMappers.STANDARD.valueToTree(body);
                                            body1.putPOJO("body", BODY_REPLACEMENT);
                                            final ObjectNode objectNode = JsonMappers.STANDARD.createObjectNode();
                                            objectNode.set("mail", body1);
                                            message.setHeader(TO_LOG_HEADER, objectNode.toString());
                                        })
                                    .endChoice()
                                .end()
                                .log(LoggingLevel.INFO, getHandlerPrefix() + ": ${header." + TO_LOG_HEADER + "}")
                            .endDoTry()
                            .doCatch(Exception.class)
                                .log(LoggingLevel.ERROR, "Exception while trying to create logging message: ${exception}")
                            .end()
                        .endChoice()
                    .end();
    }

}
