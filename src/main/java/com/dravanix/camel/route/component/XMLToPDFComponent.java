/*
 * Converts each XML file handled by the file-processing route into a PDF. routeForEachFile builds
 * a template parser holding the source file name with and without extension, then resolves the
 * configured PDF name template with it. It creates a temporary file under that name and records it
 * in the mail's files entry. It then reads the XML file, applies the configured XSLT stylesheet,
 * renders the result with FOP and writes the PDF into that temporary file. Placeholders, the new
 * name and the temporary file move between steps as exchange properties.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.XMLToPDFConfiguration;
import com.dravanix.camel.route.FileProcessingRouteBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;
import com.dravanix.camel.temp.TemporaryFolderService;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.InputStream;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.RouteDefinition;

/**
 * See {@link XMLToPDFConfiguration}.
 */
@SuppressFBWarnings(
            value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
            justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class XMLToPDFComponent extends FileProcessingRouteBuilder<XMLToPDFConfiguration> {

    /** Property key for source file name. */
    private static final String SOURCE_FILE_PROPERTY = "SourceFileName";

    /** Property key for source file name without extension. */
    private static final String SOURCE_FILE_NO_EXTENSION_PROPERTY = "SourceFileNameNoExtension";

    /** Property key for template parser. */
    private static final String TEMPLATE_PARSER_PROPERTY = "TemplateParser";

    /** Property key for new file name. */
    private static final String NEW_FILE_NAME_PROPERTY = "NewFileName";

    /** Property key for temporary file. */
    private static final String TEMPORARY_FILE_PROPERTY = "TemporaryFile";

    /**
     * Constructor for the target system component.
     * 
     * @param routeName name of the route.
     * @param componentType type of the component, must match the configuration.
     * @param priority priority of the route.
     * @param group group of the route.
     * @param description description of the integration route.
     * @param category category of the route.
     * @param configuration config for the route.
     * @param routeUtil common routes utilities.
     */
    public XMLToPDFComponent(@NonNull final String routeName, @NonNull final ComponentType componentType, final Integer priority, final String group,
            final String description, final String category, @NonNull final XMLToPDFConfiguration configuration, @NonNull final RouteUtil routeUtil) {
        // Passes every argument unchanged to FileProcessingRouteBuilder; the configuration
        // provides the PDF name template and the XSLT stylesheet path read in routeForEachFile.
        super(routeName, componentType, priority, group, description, category, configuration, routeUtil);
    }

    /**
     * Expects the current file in the FileToProcess exchange property and returns a chain that
     * ends with the PDF written to the temporary file. The naming steps run first because they
     * only read FileToProcess and properties, while the body is replaced by the XML content only
     * afterwards. OriginalMessageBody is stored before any step changes the body. The temporary
     * file is created and added to the mail before any PDF content exists, and is filled only by
     * the final step.
     */
    @Override
    protected ProcessorDefinition<?> routeForEachFile(final RouteDefinition definition) {
        // The XSLT endpoint uses contentCache=true, so the stylesheet at the configured path is
        // loaded once and reused rather than re-read for every file. The uriResolverFactory,
        // transformerFactory and fopFactory options refer to registry beans by the names after #,
        // so beans with exactly those names must be bound. The body is converted to an InputStream
        // before the XSLT step, and the FOP step renders the XSLT output as application/pdf.
        return definition
                // store original body
                .setProperty("OriginalMessageBody", body())

                // compile the template parser for ease of re-use
                .setProperty(TEMPLATE_PARSER_PROPERTY, method(TemplateParserHandler.class, "createTemplateParser"))

                // add filename and filename without extension as separate placeholders
                .bean(TemplateParserHandler.class, String.format("updateTemplateParser(${exchangeProperty.%s},%s,${exchangeProperty.FileToProcess.getName()})", TEMPLATE_PARSER_PROPERTY,
                        SOURCE_FILE_PROPERTY))
                .bean(TemplateParserHandler.class,
                        String.format("updateTemplateParser(${exchangeProperty.%s},%s,${exchangeProperty.FileToProcess.getNameNoExtension()})", TEMPLATE_PARSER_PROPERTY,
                                SOURCE_FILE_NO_EXTENSION_PROPERTY))

                // initialize the target string with the PDF file name template
                .setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getPdfFileNameTemplate()))

                // parse the template and create the new filename
                .setProperty(NEW_FILE_NAME_PROPERTY, method(TemplateParserHandler.class, String.format("substituteUsingTemplateParserForFilePath(${exchangeProperty.%s},*)", 
                        TEMPLATE_PARSER_PROPERTY)))

                // create a temporary file with that name
                .setProperty(TEMPORARY_FILE_PROPERTY, method(TemporaryFolderService.class, String.format("createTemporaryFile(${exchangeProperty.%s},*,*)", NEW_FILE_NAME_PROPERTY)))

                // add the temporary file path to the mail
                .bean(RouteUtil.class, String.format("updateMailWithProperty(*,files,${exchangeProperty.%s})", TEMPORARY_FILE_PROPERTY))

                // get xml from file as message body
                .setBody().exchangeProperty("FileToProcess")

                // convert to streams for the transformer handling
                .convertBodyTo(InputStream.class)

                // transform using the xslt stylesheet
                .to("xslt:file://" + getConfiguration().getXsltStyleSheetPath()
                        + "?contentCache=true&uriResolverFactory=#OnlyMainDocumentURIResolverFactory&transformerFactory=#blockImportsXmlTransformerFactory")

                // to pdf using the configuration for this transformation
                .to("fop:application/pdf?fopFactory=#blockImportsFopTransformerFactory")

                // write to temporary file
                .to(TemporaryFolderService.writeToTemporaryFileCamelUri(TEMPORARY_FILE_PROPERTY));
    }
}
