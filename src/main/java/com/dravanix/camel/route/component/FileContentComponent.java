/*
 * Reads the content of each file handed over by FileProcessingRouteBuilder into the mail. XML and
 * JSON files hold a mail configuration: a direct sub route loads the file's bytes and an enrich
 * step merges them into the mail with the matching FileContentAggregationStrategies bean. For PDF
 * files the text is extracted and every configured regular expression is applied to it, and the
 * named groups found are set as properties on the mail. The mail stays the body throughout.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.FileContentConfiguration;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.processor.pdf.PdfReader;
import com.dravanix.camel.route.FileProcessingRouteBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.route.aggregation.FileContentAggregationStrategies;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

import org.apache.camel.AggregationStrategy;
import org.apache.camel.ExchangeProperty;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.RouteDefinition;
import org.apache.camel.support.CamelContextHelper;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * This component reads the content of XML, JSON or PDF files of a mail into the mail's properties.
 * <p>
 *
 * @see FileContentConfiguration
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class FileContentComponent extends FileProcessingRouteBuilder<FileContentConfiguration> {

    /**
     * Exchange property holding the configuration for the static helpers.
     */
    private static final String CONFIGURATION = "Configuration";

    /**
     * Exchange property holding the properties extracted from a PDF file.
     */
    private static final String EXTRACTED_PROPERTIES = "ExtractedProperties";

    public FileContentComponent(
            @NonNull String routeName,
            @NonNull ComponentType componentType,
            Integer order,
            String description,
            String documentationId,
            String label,
            @NonNull FileContentConfiguration configuration,
            @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, order, description, documentationId, label, configuration, routeUtil);
    }

    /**
     * Reads the whole file, closing its stream, so the aggregation strategies get the content as
     * bytes they can convert freely.
     */
    public static byte[] readFileContent(@ExchangeProperty(FILE_TO_PROCESS_PROPERTY) RouteFile file) throws IOException {
        try (InputStream inputStream = file.getInputStream()) {
            return inputStream.readAllBytes();
        }
    }

    /**
     * Extracts the text of the PDF and collects the named groups of every configured regular
     * expression. A key found with two different values fails the extraction.
     */
    public static Map<String, String> extractPropertiesFromPdf(
            @ExchangeProperty(CONFIGURATION) FileContentConfiguration configuration,
            @ExchangeProperty(FILE_TO_PROCESS_PROPERTY) RouteFile file) throws IOException {
        final Map<String, String> collectedProperties = new HashMap<>();
        try (PDDocument document = PdfReader.getPDDocument(file.getInputStream())) {
            final String content = PdfReader.getContent(document);
            for (String regex : configuration.getPropertyExtractionRegularExpressions()) {
                PdfReader.collectProperties(content, regex, collectedProperties);
            }
        }
        return collectedProperties;
    }

    @Override
    protected ProcessorDefinition<?> routeForEachFile(RouteDefinition routeDefinition) {
        // A null file type makes this switch throw NullPointerException; validation rejects it
        // before routes are built.
        return switch (getConfiguration().getFileType()) {
            case XML -> enrichFromFileContent(routeDefinition, FileContentAggregationStrategies.XML_FILE_CONTENT_AGGREGATION_STRATEGY_BEAN);
            case JSON -> enrichFromFileContent(routeDefinition, FileContentAggregationStrategies.JSON_FILE_CONTENT_AGGREGATION_STRATEGY_BEAN);
            case PDF -> routeDefinition
                    .setProperty(CONFIGURATION, constant(getConfiguration()))
                    .setProperty(EXTRACTED_PROPERTIES, method(FileContentComponent.class, "extractPropertiesFromPdf"))
                    .bean(RouteUtil.class, "updateMailWithProperties(*,${exchangeProperty." + EXTRACTED_PROPERTIES + "})");
        };
    }

    /**
     * The content route returns the file's bytes, and the strategy bean merges the mail
     * configuration they hold into the mail of the original exchange.
     */
    private ProcessorDefinition<?> enrichFromFileContent(RouteDefinition routeDefinition, String aggregationStrategyBeanName) {
        final String routeId = RouteUtil.getRouteId(this);
        final String contentUri = RouteUtil.buildSubRouteUri(routeId, "FileContent");

        // Without an error handler, failures travel back through the enrich step to the file
        // finding route, which collects them like every other file error.
        from(contentUri)
                .routeId(RouteUtil.buildSubRouteId(routeId, "fileContent"))
                .errorHandler(noErrorHandler())
                .setBody(method(FileContentComponent.class, "readFileContent"));

        final AggregationStrategy aggregationStrategy = CamelContextHelper.mandatoryLookup(getContext(),
                aggregationStrategyBeanName, AggregationStrategy.class);

        return routeDefinition.enrich(contentUri, aggregationStrategy);
    }
}
