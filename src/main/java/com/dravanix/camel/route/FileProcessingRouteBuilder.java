/*
 * Turns one incoming mail into work per attached file. A finder route filters the attachments,
 * checks how many matched against the configuration, then splits over the matching files and sends
 * each one, with the whole mail as body, to a direct handler route that subclasses build in
 * routeForEachFile. Exceptions from the handler are collected instead of ending the split. Once
 * every file is done they are rethrown together as one exception. A stop flag held on the exchange
 * lets the configuration limit processing to the first file.
 */
package com.dravanix.camel.route;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.base.FileProcessingComponentConfiguration;
import com.dravanix.camel.processor.MailAttachmentFilter;
import com.dravanix.camel.route.aggregation.NewExchangeAggregationStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.apache.camel.Exchange;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.RouteDefinition;
import org.apache.camel.support.ExchangeHelper;
import org.apache.camel.support.builder.PredicateBuilder;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Wraps the handling of Files by adding useful functions to a Route configuration.
 *
 * @param <T> The type of configuration the route handles
 */
public abstract class FileProcessingRouteBuilder<T extends FileProcessingComponentConfiguration> extends RouteComponentBuilder<T> {
    public final static String FILE_TO_PROCESS_PROPERTY = "FileToProcess";
    public final static String PROPERTIES_FOR_FILE_TO_PROCESS = "PropertiesForFileToProcess";
    public final static String MAIL = "Mail";
    public final static String ERRORS = "Errors";
    private final static String STOP_PROCESSING_FILES = "StopProcessingFiles";

    protected FileProcessingRouteBuilder(@NonNull String routeName, @NonNull ComponentType componentType, Integer componentPosition, String fromUri, String toUri, String errorUri, @NonNull T configuration, @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, componentPosition, fromUri, toUri, errorUri, configuration, routeUtil);
        // The handler route gets no send to the to-URI from the essentials, because the finder
        // route sends to it once, after all files are handled.
        setSkipSendToTo(true);
    }

    public String buildProcessingRouteId() {
        return RouteUtil.getRouteId(this) + " Handler";
    }

    public String buildProcessingToUri() {
        // The handler's ID and this direct URI both come from the same route ID, so a builder's
        // finder and handler routes always pair up.
        return "direct:" + RouteUtil.getRouteId(this);
    }

    @Override
    public final ProcessorDefinition<?> configureRoute() throws Exception {
        String toUri = buildProcessingToUri();
        // The finder route is defined first and sends to toUri, which the handler route built next
        // consumes. The handler has no error handler, so an exception raised there goes back to
        // the doTry in the finder route instead of being handled inside the handler.
        fileFindingRoute(toUri);
        // definition when routes for files are prepared
        return routeForEachFile(
                // when on success
                from(toUri)
                        .routeId(buildProcessingRouteId())
                        .errorHandler(noErrorHandler())
        );
    }

    /**
     * Before the split, the mail is saved in the Mail property. Each split exchange then gets the
     * current file in FileToProcess and the mail back as body. It also gets
     * PropertiesForFileToProcess, looked up by the file's name in the
     * PropertiesPerRouteFileFromFilter map.
     */
    protected void fileFindingRoute(String toUri) {
        FileProcessingComponentConfiguration configuration = getConfiguration();
        // With no matching files, the mail either fails or, when errorOnNoFiles is off, goes
        // straight to the to-URI and the route stops. More than one file fails only if
        // errorOnMultipleFiles is set, and every other count falls through to the split. The stop
        // flag and error list are set through Suppliers so each mail gets fresh mutable holders
        // that its file exchanges update. With stopOnFirstFile and three files, the first goes to
        // the handler, even if it fails, and the other two skip it.
        getRouteUtil()
                .from(this)
                .process(getMailAttachmentFilter())

                .choice()

                .when(PredicateBuilder.and(simple("${exchangeProperty.RouteFilesCollectFromFileFilter.size()} == 0"), constant(configuration.isErrorOnNoFiles())))
                .throwException(IllegalStateException.class, "No files were found on mail ${body}")
                .endChoice()

                .when(PredicateBuilder.and(simple("${exchangeProperty.RouteFilesCollectFromFileFilter.size()} == 0"), constant(!configuration.isErrorOnNoFiles())))
                .to(getToUri())
                .stop()
                .endChoice()

                .when(PredicateBuilder.and(simple("${exchangeProperty.RouteFilesCollectFromFileFilter.size()} > 1"), constant(configuration.isErrorOnMultipleFiles())))
                .throwException(IllegalStateException.class, "There is more then one file (count: ${exchangeProperty.RouteFilesCollectFromFileFilter.size()}) attached to mail ${body}")
                .endChoice()

                .end()

                // save the mail
                .setProperty(MAIL, body())
                // general processing
                .setProperty(STOP_PROCESSING_FILES, (Supplier<Object>) AtomicBoolean::new)
                .setProperty(ERRORS, (Supplier<Object>) ArrayList::new)
                .split(exchangeProperty("RouteFilesCollectFromFileFilter"))

                .aggregationStrategy(new NewExchangeAggregationStrategy())

                .setProperty(FILE_TO_PROCESS_PROPERTY, body())
                .setBody(exchangeProperty(MAIL))
                .setProperty(PROPERTIES_FOR_FILE_TO_PROCESS, simple("${exchangeProperty.PropertiesPerRouteFileFromFilter.get(${exchangeProperty." + FILE_TO_PROCESS_PROPERTY + ".getName()})}"))

                .choice()

                .when(simple("${exchangeProperty." + STOP_PROCESSING_FILES + ".get()} == false"))
                .doTry()
                .to(toUri)
                .endDoTry()
                .doCatch(Exception.class)
                .process(exchange -> ExchangeHelper.getMandatoryProperty(exchange, ERRORS, List.class).add(exchange.getProperty(Exchange.EXCEPTION_CAUGHT)))
                .end()

                .choice()
                .when(constant(configuration.isStopOnFirstFile()))
                .process(exchange -> ExchangeHelper.getMandatoryProperty(exchange, STOP_PROCESSING_FILES, AtomicBoolean.class).set(true))
                .endChoice()
                .end()

                .endChoice()
                .end()

                // unsplit
                .end()

                .choice()
                .when(simple("${exchangeProperty." + ERRORS + ".size()} > 0"))
                // process errors
                .process(exchange -> {
                    // Numbering starts at 1, so two collected exceptions become "Exception 1:" and
                    // "Exception 2:", each followed by its stack trace and joined by a newline.
                    // The resulting string replaces the list in ERRORS and is inserted into the
                    // message of the thrown exception.
                    AtomicInteger index = new AtomicInteger(1);
                    exchange.setProperty(
                            ERRORS,
                            ((List<Throwable>) ExchangeHelper.getMandatoryProperty(exchange, ERRORS, List.class))
                                    .stream()
                                    .map(ExceptionUtils::getStackTrace)
                                    .map(sE -> "Exception " + index.getAndIncrement() + ":\n" + sE)
                                    .collect(Collectors.joining("\n")));
                })
                .throwException(IllegalStateException.class, "Errors processing files:\n${exchangeProperty." + ERRORS + "}")
                .endChoice()
                .end()
                // send on to the to-uri
                .choice()
                .when(constant(sendToToUri()))
                .to(getToUri())
                .endChoice()
                .end();
    }

    /**
     * @return the file filter used
     */
    protected MailAttachmentFilter getMailAttachmentFilter() {
        // The regex is compiled once per filter and must match the whole file name. With
        // ".*\.pdf", "a.pdf" is accepted but "a.pdf.txt" is not. The per-file properties passed to
        // the predicate are ignored.
        Pattern pattern = Pattern.compile(getConfiguration().getMatchingFileRegex());
        return new MailAttachmentFilter((file, properties) -> pattern.matcher(file.getName()).matches());

    }

    /**
     * Method to create the route producing the result.
     *
     * @param routeDefinition the definition, when on an success
     * @return the route to continue with or null, if configureRoute() does not need to continue (already did it)
     */
    protected abstract ProcessorDefinition<?> routeForEachFile(RouteDefinition routeDefinition);

    protected boolean sendToToUri() {
        // Subclasses may return false so the finder route ends without its final send to the
        // to-URI after all files were handled.
        return true;
    }
}
