/*
 * Writes one report file per exchange. It first saves the original body and any exception already
 * caught, then builds a TemplateParser from the exchange, falling back to a parser built without
 * the body if that fails. When body data properties are configured, it replaces the body with a
 * JSON map of those keys and their resolved templates. It then picks the file content (the error
 * text, CSV or JSON), resolves the configured file path template, escapes and splits it, and
 * writes the content through Camel's file component.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.component.util.RouteSecurityBean;
import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.ReportFileConfiguration;
import com.dravanix.camel.processor.converter.MailToCsvConverter;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;
import com.dravanix.camel.template.TemplateParser;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.apache.camel.Exchange;
import org.apache.camel.ExchangeProperty;
import org.apache.camel.LoggingLevel;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.commons.lang3.NotImplementedException;

public class ReportFileComponent extends RouteComponentBuilder<ReportFileConfiguration> {

    /**
     * Property holding the text that finally becomes the file content; every branch of the second
     * choice sets it, and the body is replaced by it afterwards.
     */
    private static final String TO_LOG = "ReportFileToLog";
    /**
     * Property through which the configured BodyDataProperty list reaches getMapWithProperties,
     * which Camel binds by this name.
     */
    private static final String BODY_OBJECT_PROPERTIES = "BodyObjectProperties";
    /**
     * Snapshot of Exchange.EXCEPTION_CAUGHT taken before the try block, so a failure inside the
     * template parser step is only logged and is not written as the route error.
     */
    private static final String EXCEPTION_TO_LOG = "ExceptionToLog";

    public ReportFileComponent(@NonNull String routeName, @NonNull ComponentType componentType, Integer order,
                               String description, String category, String alias,
                               @NonNull ReportFileConfiguration configuration, @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, order, description, category, alias, configuration, routeUtil);
    }

    /**
     * Camel calls this as a bean method, binding both arguments from exchange properties. Each
     * entry maps its body key to its template after substitution, with unknown placeholders
     * removed. Collectors.toMap throws IllegalStateException when two entries share a body key,
     * and NullPointerException when a substituted value is null. An empty list is never passed
     * here, because the route only calls this when the configured list is non-empty.
     */
    protected static Map<String, Object> getMapWithProperties(
            @ExchangeProperty(BODY_OBJECT_PROPERTIES) List<ReportFileConfiguration.BodyDataProperty> bodyDataProperties,
            @ExchangeProperty("TemplateParser") TemplateParser templateParser) {
        return bodyDataProperties.stream().collect(Collectors.toMap(
                ReportFileConfiguration.BodyDataProperty::getBodyKey,
                bodyDataProperty ->
                        templateParser.substituteAndRemoveUnknownPlaceholders(bodyDataProperty.getPropertyTemplate())));
    }

    /**
     * Builds the route chain; every constant(...) condition is evaluated once here from the
     * configuration, not per exchange.
     */
    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // In the content choice the error branch comes first, so a caught exception always wins
        // over the file format. The CSV branch restores OriginalMessageBody after conversion,
        // because the converter replaces the body. The JSON branch writes either the marshalled
        // property map or, when none are configured, the original body as a String. The file path
        // is set three times, and each step reads the previous value: template substitution, then
        // escaping of invalid characters, then splitting into the form that toD expects.
        return getRouteUtil()
                .from(this)
                .setProperty("OriginalMessageBody", body())
                .setProperty(EXCEPTION_TO_LOG, exchangeProperty(Exchange.EXCEPTION_CAUGHT))
                .doTry()
                .setProperty("TemplateParser")
                .method(TemplateParserHandler.class, "createTemplateParser")
                .endDoTry()
                .doCatch(Exception.class)
                .log(LoggingLevel.WARN, "Could not read body: ${exception}")
                .setProperty("TemplateParser")
                .method(TemplateParserHandler.class, "createTemplateParser" + "()")
                .end()
                .choice()
                .when(constant(!getConfiguration().getBodyDataProperties().isEmpty()))
                .setProperty(BODY_OBJECT_PROPERTIES, constant(getConfiguration().getBodyDataProperties()))
                .setBody()
                .method(ReportFileComponent.class, "getMapWithProperties")
                .marshal()
                .json()
                .endChoice()
                .end()
                .choice()
                    .when(exchangeProperty(EXCEPTION_TO_LOG).isNotNull())
                        .setProperty(TO_LOG, simple("Route [" + getRouteName() + "] threw error (see log for details): ${exchangeProperty." + EXCEPTION_TO_LOG + "}"))
                    .endChoice()
                    .when(constant(getConfiguration().getFileFormat() == ReportFileConfiguration.FileFormat.CSV))
                        .process(getMailToCsvConverter())
                        .setProperty(TO_LOG, body())
                        .setBody(exchangeProperty("OriginalMessageBody"))
                    .endChoice()
                    .when(constant(getConfiguration().getFileFormat() == ReportFileConfiguration.FileFormat.JSON))
                        .setProperty(TO_LOG, bodyAs(String.class))
                    .endChoice()
                    .otherwise()
                        .throwException(NotImplementedException.class, "FileType " + getConfiguration().getFileFormat() + " has not yet been implemented")
                    .endChoice()
                .end()
                .setBody(exchangeProperty(TO_LOG))
                .setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getFile()))
                .setProperty(Exchange.FILE_PATH)
                .method(TemplateParserHandler.class, "substituteUsingTemplateParserForFilePath(${exchangeProperty.TemplateParser},*)")
                .setProperty(Exchange.FILE_PATH)
                .method(RouteSecurityBean.class, "escapeFilePathForInvalidCharacters" + "(${exchangeProperty." + Exchange.FILE_PATH + "})")
                .setProperty(Exchange.FILE_PATH)
                .method(RouteUtil.class, "splitFilePathForCamelFileComponent(${exchangeProperty." + Exchange.FILE_PATH + "})")
                .toD("file://${exchangeProperty." + Exchange.FILE_PATH + "}");
    }

    /**
     * Build the {@link MailToCsvConverter} based on the configuration
     *
     * @return the {@link MailToCsvConverter}
     */
    private MailToCsvConverter getMailToCsvConverter() {
        // The converter is built eagerly while the route is assembled, even for non-CSV formats,
        // so the non-CSV branch returns a default converter that never reads the delimiter
        // settings, which may be unset for that format.
        return getConfiguration().getFileFormat() != ReportFileConfiguration.FileFormat.CSV
                ? MailToCsvConverter.builder().camelContext(getCamelContext()).build()
                : MailToCsvConverter.builder()
                .camelContext(getCamelContext())
                .valueDelimiter(getConfiguration().getValueDelimiter())
                .rowDelimiter(getConfiguration().getRowDelimiter())
                .listDelimiter(getConfiguration().getListDelimiter())
                .listPrefix(getConfiguration().getListPrefix())
                .listSuffix(getConfiguration().getListSuffix())
                .includeHeaders(getConfiguration().getIncludeHeaders())
                .build();
    }
}
