/*
 * Builds a logging route that picks one log output per exchange. A FailedExchange header wins and
 * produces a full message-history dump with stack trace. Otherwise a caught exception is logged
 * according to its type (HTTP failure, sync error or any other), unless the ExceptionHasBeenLogged
 * header is TRUE, in which case it is logged only at debug. With no exception, the body is copied
 * as a string into a temporary header, logged at the configured info level, and the header is
 * removed. doLog maps the configured error level onto SLF4J calls for the processor-based
 * branches.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.LoggingConfiguration;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.model.sync.SyncException;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.http.base.HttpOperationFailedException;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.support.ExchangeHelper;
import org.apache.camel.support.MessageHelper;
import org.apache.camel.support.builder.PredicateBuilder;

/**
 * This component takes the exchange body and logs it out. The passed {@link LoggingConfiguration.LogLevel} determines
 * how the message gets logged.
 *
 * @see LoggingConfiguration
 */
@Slf4j
public class LoggingComponent extends RouteComponentBuilder<LoggingConfiguration> {

    /**
     * Header read by every exception branch: when it equals Boolean.TRUE, a caught exception of
     * any type skips the error-level branches and reaches the debug branch.
     */
    public static final String ALREADY_LOGGED_HEADER = "ExceptionHasBeenLogged";

    /**
     * Appended to the route id to give the body log step a fixed node id.
     */
    public static final String WRITE_LOG_PRODUCER_ID = "DoWriteLogId";

    /**
     * Carries the string form of the body to the log step and is removed after the choice, so it
     * does not stay on the outgoing message.
     */
    private static final String TO_LOG_HEADER = "LoggingToLog";

    /**
     * Text written over a Mail's body before the mail is converted to a string for logging.
     */
    protected static final String BODY_REPLACEMENT = "***removed***";

    public LoggingComponent(@NonNull String routeName,
            @NonNull ComponentType componentType,
            Integer order,
            String description,
            String documentationId,
            String label,
            @NonNull LoggingConfiguration configuration,
            @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, order, description, documentationId, label, configuration, routeUtil);
    }

    /**
     * Overload without a throwable, so no stack trace is printed.
     */
    private static void doLog(LoggingConfiguration.LogLevel errorLogLevel, String fullText) {
        doLog(errorLogLevel, fullText, null);
    }

    /**
     * Maps the configured level onto the matching SLF4J call. OFF writes nothing, and any level
     * without its own case logs at debug. A non-null t is passed as the last argument, so SLF4J
     * prints its stack trace.
     */
    private static void doLog(LoggingConfiguration.LogLevel errorLogLevel, String fullText, Throwable t) {
        switch (errorLogLevel) {
            case OFF:
                break;
            case TRACE:
                if (t == null) {
                    log.trace(fullText);
                } else {
                    log.trace(fullText, t);
                }
                break;
            case INFO:
                if (t == null) {
                    log.info(fullText);
                } else {
                    log.info(fullText, t);
                }
                break;
            case WARN:
                if (t == null) {
                    log.warn(fullText);
                } else {
                    log.warn(fullText, t);
                }
                break;
            case ERROR:
                if (t == null) {
                    log.error(fullText);
                } else {
                    log.error(fullText, t);
                }
                break;
            default:
                if (t == null) {
                    log.debug(fullText);
                } else {
                    log.debug(fullText, t);
                }
                break;
        }

    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // The choice takes the first matching branch, so the HTTP and sync tests must come before
        // the generic exception branch. Because each error branch also requires the header to be
        // not TRUE, the debug branch only receives exceptions already marked as logged. The
        // route-level onException leaves exceptions unhandled, so a failure raised here still
        // reaches the caller.
        return getRouteUtil()
                .from(this)
                .onException(Exception.class)
                .handled(false)
                .end()
                .choice()

                // log errors with stack trace
                .when(header("FailedExchange"))
                .process(e -> {
                    // Throws if the header is missing or cannot be converted to an Exchange. All
                    // logged data comes from that failed exchange, not from the current one.
                    Exchange failedExchange = ExchangeHelper.getMandatoryHeader(
                            e.getMessage(),
                            "FailedExchange",
                            Exchange.class);
                    String fullText = "";
                    // May be null when the failed exchange has no caught exception; the text then
                    // reads "caught: null" and doLog prints no stack trace.
                    Exception caught = failedExchange.getProperty(Exchange.EXCEPTION_CAUGHT, Exception.class);
                    fullText += "Failed delivery for " + ExchangeHelper.logIds(failedExchange) + " caught: "
                            + caught + "\n";
                    // Appends the failed exchange's message history, and the true argument asks
                    // for the stack trace to be included.
                    fullText += MessageHelper.dumpMessageHistoryStacktrace(failedExchange, null, true);
                    doLog(getConfiguration().getErrorLogLevel(), fullText, caught);
                })
                .endChoice()

                // when there is a caught http exception, log it
                .when(PredicateBuilder.and(
                        PredicateBuilder.and(
                                exchangeProperty(Exchange.EXCEPTION_CAUGHT).isNotNull(),
                                header(ALREADY_LOGGED_HEADER).isNotEqualTo(Boolean.TRUE)),
                        simple("${exchangeProperty." + Exchange.EXCEPTION_CAUGHT + "} is '"
                                + HttpOperationFailedException.class.getName() + "'")))
                .process(e -> {
                    // The simple 'is' test has already checked the type, and the null check below
                    // still guards this typed lookup.
                    HttpOperationFailedException exception = e.getProperty(
                            Exchange.EXCEPTION_CAUGHT,
                            HttpOperationFailedException.class);

                    if (exception != null) {
                        // A missing OriginalRouteID header or response body appears as "null" in
                        // the formatted text.
                        doLog(getConfiguration().getErrorLogLevel(),
                                String.format(
                                        "Could not send http call \"%s\" in route \"%s\"; Code: %s, Response: %s",
                                        exception.getUri(),
                                        e.getMessage().getHeader("OriginalRouteID"),
                                        exception.getStatusCode(),
                                        exception.getResponseBody()));

                    }

                })
                .endChoice()

                // when there is a sync exception, log the exception and the route that threw it
                .when(PredicateBuilder.and(
                        PredicateBuilder.and(
                                exchangeProperty(Exchange.EXCEPTION_CAUGHT).isNotNull(),
                                header(ALREADY_LOGGED_HEADER).isNotEqualTo(Boolean.TRUE)),
                        simple("${exchangeProperty." + Exchange.EXCEPTION_CAUGHT + "} is '"
                                + SyncException.class.getName() + "'")))
                .log(
                        getConfiguration().getErrorLogLevel().getCamelLogLevel(),
                        "Sync Error from Rule in route [${header.OriginalRouteID}]\n${exception}")
                .endChoice()

                // if there is another exception, log the exception and the route it originated from
                .when(PredicateBuilder.and(
                        exchangeProperty(Exchange.EXCEPTION_CAUGHT).isNotNull(),
                        header(ALREADY_LOGGED_HEADER).isNotEqualTo(Boolean.TRUE)))
                .log(
                        getConfiguration().getErrorLogLevel().getCamelLogLevel(),
                        "Route [${header.OriginalRouteID}] threw error:\n${exception.stacktrace}")
                .endChoice()

                // already logged exceptions only get logged on debug level
                .when(
                        exchangeProperty(Exchange.EXCEPTION_CAUGHT).isNotNull())
                .log(LoggingLevel.DEBUG,
                        "Already logged exception for route [${header.OriginalRouteID}] threw error:\n${exception.stacktrace}")
                .endChoice()

                .otherwise()
                // log the body, with the mail body text replaced

                .doTry()// we need the try block as we have to be sure that the marker header is removed
                .choice()
                .when(body().isInstanceOf(Mail.class))
                .process(exchange -> {
                    // The branch condition guarantees a Mail body here, so this mandatory lookup
                    // finds one.
                    Mail mandatoryBody = exchange.getMessage().getMandatoryBody(Mail.class);
                    // A clone is kept in OriginalMessageBody before the next line overwrites the
                    // text of the Mail object held in the body.
                    exchange.setProperty("OriginalMessageBody", mandatoryBody.clone());
                    mandatoryBody.setBody(LoggingComponent.BODY_REPLACEMENT);
                })
                .convertBodyTo(String.class)
                .setHeader(TO_LOG_HEADER, body())
                .endChoice()
                .otherwise()
                .setHeader(TO_LOG_HEADER, body().convertToString())
                .end()

                .log(
                        getConfiguration().getInfoLogLevel().getCamelLogLevel(),
                        getRouteName() + ": ${header." + TO_LOG_HEADER + "}")

                .id(RouteUtil.getRouteId(this) + WRITE_LOG_PRODUCER_ID)
                .endDoTry()
                .doCatch(Exception.class)
                .log(LoggingLevel.ERROR, "Exception while trying to create logging message: ${exception}")
                .end()
                .endChoice()
                .end()

                .removeHeader(TO_LOG_HEADER);

    }
}
