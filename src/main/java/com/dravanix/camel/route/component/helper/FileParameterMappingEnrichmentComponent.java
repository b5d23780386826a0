/*
 * Defines a direct route that loads a parameter mapping file from the path given by a
 * ParameterMappingFileProvider in the EnrichConfiguration header. It first stores a file consumer
 * URI in an exchange property, then pollEnrich reads that file, waiting at most five seconds, and
 * the named aggregation strategy places its content in the body. The content is unmarshalled
 * according to mappingFileType: Excel through BasicExcelDataFormat, CSV through Camel's CSV
 * format, and any other type is logged and rejected with an IllegalArgumentException. Finally the
 * rows become a table keyed either by column name or by column index, chosen by the header's
 * columnMode. The header object must therefore also be of the name-based or index-based
 * configuration type matching its column mode.
 */
package com.dravanix.camel.route.component.helper;

import com.dravanix.camel.config.component.mapping.BaseHeaderBasedParameterMappingConfiguration;
import com.dravanix.camel.config.component.mapping.BaseIndexBasedParameterMappingConfiguration;
import com.dravanix.camel.config.component.mapping.ParameterMappingColumnModeProvider;
import com.dravanix.camel.config.component.mapping.ParameterMappingFileProvider;
import com.dravanix.camel.dataformat.BasicExcelDataFormat;
import com.dravanix.camel.processor.RowListColumnListToTableTransformExpressionFactory;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.utils.ExchangeUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Arrays;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.support.ExchangeHelper;
import org.springframework.stereotype.Component;

/**
 * Helper component to load a parameter mapping file from a source path, based upon
 * {@link ParameterMappingFileProvider}.
 */
@Component
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
                    justification = "False positive, as the circular dependency in the configuration is only a getter "
                                    + "with the class and not value")
public class FileParameterMappingEnrichmentComponent extends RouteBuilder {

    /**
     * Same header name as the database variant; every Simple expression in this route reads
     * mappingFileType and columnMode from the object stored here.
     */
    public static final String ENRICH_CONFIGURATION_HEADER = "EnrichConfiguration";

    /**
     * Callers send to "direct:FileParameterMappingEnrichmentComponent".
     */
    public static final String ROUTE_URI = "direct:" + FileParameterMappingEnrichmentComponent.class.getSimpleName();

    /**
     * Exchange property holding the built file URI. The log and pollEnrich Simple strings spell
     * "EnrichFileUri" literally, so a rename must change them too.
     */
    private static final String ENRICH_FILE_URI = "EnrichFileUri";

    /**
     * Milliseconds that pollEnrich waits for the file to appear.
     */
    private static final long POLL_ENRICH_TIMEOUT = 5000;

    /**
     * The Simple placeholder lets the log line show the actual type that was rejected. The list of
     * supported types is computed once, when the class loads, from the FileType enum.
     */
    private static final String UNKNOWN_MAPPING_FILE_TYPE_ERROR_MESSAGE = "Could not parse mapping file with type "
                                                                          + "${header."
                                                                          + ENRICH_CONFIGURATION_HEADER
                                                                          + ".mappingFileType}, because this mapping "
                                                                          + "file type is currently not supported. "
                                                                          + "These are all available types: "
                                                                          + Arrays.asList(ParameterMappingFileProvider.FileType.values());

    /**
     * Route id of this route.
     */
    private static final String ROUTE_NAME = "FileParameterMappingEnrichment";

    /**
     * Builds a one-off file consumer URI, e.g. "file:" plus the split path, followed by
     * "&noop=true&idempotent=false". The options are joined with "&" directly after whatever the
     * split path returns. Without idempotent=false, a second enrichment of the same path would
     * skip the file it had already read.
     */
    protected static String buildFileEnrichUri(String filePath) {
        // @formatter:off
        return
                        "file:" +
                        //Split file path for the Camel file component
                        RouteUtil.splitFilePathForCamelFileComponent(filePath) +
                        //Do not delete file after done reading
                        "&noop=true" +
                        //Allow the same file to be read again
                        "&idempotent=false";
        // @formatter:on
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void configure() throws Exception {
        //@formatter:off
        errorHandler(noErrorHandler());

        // The URI is built into a property first because pollEnrich takes a Simple expression that
        // resolves it per exchange. The final false is aggregateOnException, so the strategy is
        // not called when polling throws. Each choice compares the header value's text with the
        // enum constant's toString, e.g. "CSV". When no columnMode branch matches, the
        // unmarshalled rows are returned without being reshaped.
        from(ROUTE_URI)
                        .routeId(ROUTE_NAME)
                        .process(exchange -> exchange.setProperty(
                                        ENRICH_FILE_URI,
                                        buildFileEnrichUri(((ParameterMappingFileProvider)ExchangeHelper.getMandatoryHeader(
                                                                        exchange.getMessage(),
                                                                        ENRICH_CONFIGURATION_HEADER,
                                                                        ParameterMappingFileProvider.class))
                                                        .getMappingFilePath().toString())))
                        .log(LoggingLevel.DEBUG, "Loading mapping file from consumer ${exchangeProperty.EnrichFileUri}")
                        .pollEnrich(simple("${exchangeProperty.EnrichFileUri}"), POLL_ENRICH_TIMEOUT, "simpleBodyReplacingAggregationStrategy", false)
                        .log(LoggingLevel.DEBUG, "Found file for data mapping. Starting to resolve content")
                        .choice()
                            .when(simple("${header." + ENRICH_CONFIGURATION_HEADER + ".mappingFileType} == '"
                                          + ParameterMappingFileProvider.FileType.EXCEL + "'"))
                                .unmarshal(new BasicExcelDataFormat())
                            .endChoice()
                            .when(simple("${header." + ENRICH_CONFIGURATION_HEADER + ".mappingFileType} == '"
                                          + ParameterMappingFileProvider.FileType.CSV + "'"))
                                .unmarshal().csv()
                            .endChoice()
                            .otherwise()
                                .log(LoggingLevel.ERROR, UNKNOWN_MAPPING_FILE_TYPE_ERROR_MESSAGE)
                                .throwException(
                                                IllegalArgumentException.class, UNKNOWN_MAPPING_FILE_TYPE_ERROR_MESSAGE)
                            .endChoice()
                        .end()
                        .log(LoggingLevel.DEBUG, "Found table to further resolve for data mapping: ${body}")
                        .choice()
                            .when(simple("${header." + ENRICH_CONFIGURATION_HEADER + ".columnMode} == '"
                                          + ParameterMappingColumnModeProvider.ColumnMode.NAME + "'"))
                                .transform(RowListColumnListToTableTransformExpressionFactory.createHeaderBased(exchange ->
                                    ExchangeUtil.getMandatoryHeaderUnchecked(
                                                    exchange.getMessage(),
                                                    ENRICH_CONFIGURATION_HEADER,
                                                    BaseHeaderBasedParameterMappingConfiguration.class)
                                            .getKeyColumnName()))
                            .endChoice()
                            .when(simple("${header." + ENRICH_CONFIGURATION_HEADER + ".columnMode} == '"
                                          + ParameterMappingColumnModeProvider.ColumnMode.INDEX + "'"))
                                .transform(RowListColumnListToTableTransformExpressionFactory.createIndexBased(exchange ->
                                ExchangeUtil.getMandatoryHeaderUnchecked(
                                                exchange.getMessage(),
                                                ENRICH_CONFIGURATION_HEADER,
                                                BaseIndexBasedParameterMappingConfiguration.class)
                                        .getKeyColumnIndex()))
                            .endChoice()
                        .end();
        //@formatter:on
    }

}
