/*
 * Builds a route that fills a PDF form and swaps the result into the mail. fileFindingRoute picks
 * the template source: ATTACHED uses the inherited file search, while LOCAL injects a single file
 * from the configured path. routeForEachFile then resolves a new file name, copies the template
 * into a temporary file of that name, replaces the template in the mail with the copy, and lets
 * PdfFormFillingProcessor fill the copy. The exchange properties FileToProcess, NewFileName,
 * TemplateParser and FormFillPDFFile carry state between these steps.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.PdfFormFillConfiguration;
import com.dravanix.camel.model.datatype.file.FileSystemFile;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.processor.pdf.formfill.PdfFormFillingProcessor;
import com.dravanix.camel.route.FileProcessingRouteBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;
import com.dravanix.camel.temp.TemporaryFolderService;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.RouteDefinition;
import org.apache.camel.support.ExchangeHelper;

/**
 * This component fills out a form pdf with the parameters from the mail.
 * <p>
 * The form pdf is either taken from the attachments of the mail or from a local path. The filled out pdf replaces the
 * form pdf within the mail and can get a new name created from a template.
 * <p>
 *
 * @see PdfFormFillConfiguration for the following properties:
 * <ul>
 * <li>remove-form-fields: True if the form fields should be removed after filling them.</li>
 * <li>new-file-name-template: The template of the new file name of the filled out form pdf attachment.</li>
 * <li>mappings: Map of mappings between the pdf form fields and the mail properties.</li>
 * </ul>
 *
 * @see TemplateParserHandler
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class PdfFormFillComponent extends FileProcessingRouteBuilder<PdfFormFillConfiguration> {

    /**
     * The exchange property holding the template parser used for the substitution of the new file name.
     */
    public static final String TEMPLATE_PARSER_PROPERTY = "TemplateParser";

    /**
     * The exchange property holding the new name of the filled out pdf.
     */
    public static final String NEW_FILE_NAME = "NewFileName";

    public PdfFormFillComponent(
            @NonNull String routeName,
            @NonNull ComponentType componentType,
            Integer order,
            String description,
            String documentationId,
            String label,
            @NonNull PdfFormFillConfiguration configuration,
            @NonNull RouteUtil routeUtil) {
        super(routeName,
                componentType,
                order,
                description,
                documentationId,
                label,
                configuration,
                routeUtil);
    }

    @Override
    protected void fileFindingRoute(String uri) {
        // A null template location makes this enum switch throw NullPointerException, and the
        // default case only catches constants not listed here.
        switch (this.getConfiguration().getTemplateLocation()) {
            case ATTACHED:
                super.fileFindingRoute(uri);
                break;

            case LOCAL:
                // The FileSystemFile is created once, when the route is built, and the same
                // instance is set as FileToProcess on every exchange. The exchange then goes to
                // uri and on to the component's output URI.
                this.getRouteUtil()
                        .from(this)
                        .setProperty("FileToProcess",
                                constant(new FileSystemFile(this.getConfiguration().getLocalTemplatePath())))
                        .to(uri)
                        .to(this.getToUri());
                break;
            default:
                throw new IllegalStateException(
                        "Unknown template location type: " + this.getConfiguration().getTemplateLocation());

        }
    }

    /*
    This method uses a temporary file and writes the result to it. After finishing this, it replaces the existing file with the result file
     */
    @Override
    protected ProcessorDefinition<?> routeForEachFile(RouteDefinition definition) {

        // Names the exchange property holding the temporary copy, whose absolutePath
        // PdfFormFillingProcessor later reads.
        final String formFilePropertyName = "FormFillPDFFile";
        // Step order matters: the name must exist before the temporary file is created under it,
        // and the body must be saved before the template file replaces it for the write, then
        // restored before the Mail is read. Example: with no new-file-name template the condition
        // is false when the route is built, so a template named form.pdf yields a temporary file
        // form.pdf. With a template, TemplateParserHandler substitutes mail values into it using
        // the parser stored in TemplateParser. TemporaryFolderService is looked up by bean name,
        // while TemplateParserHandler is referenced by class.
        return definition

                // create template parser
                .setProperty(TEMPLATE_PARSER_PROPERTY,
                        method(TemplateParserHandler.class, "createTemplateParser"))

                // create new file name
                .setProperty(NEW_FILE_NAME,
                        simple("${exchangeProperty.FileToProcess.name}"))
                // new file name template (either set in configuration or use the old file name)
                .choice()
                .when(constant(
                        this.getConfiguration().getNewFileNameTemplate() != null))
                .setProperty("TemplateParserHandlerTargetString",
                        constant(this.getConfiguration().getNewFileNameTemplate()))
                .setProperty(NEW_FILE_NAME)
                .method(TemplateParserHandler.class,
                        "substituteUsingTemplateParserForFilePath(${exchangeProperty." +
                                TEMPLATE_PARSER_PROPERTY + "},*)")
                .endChoice()
                .end()

                // create resulting form filled temporary file
                .setProperty(formFilePropertyName)
                .method("TemporaryFolderService", "createTemporaryFileInFileSystem(${exchangeProperty." +
                        NEW_FILE_NAME + "},*)")

                .setProperty("OriginalMessageBody", body())

                // pass the template file as body to write it to the temporary file
                .setBody(exchangeProperty("FileToProcess"))

                .toD(TemporaryFolderService.writeToTemporaryFileCamelUri(formFilePropertyName))

                // reset body for the processing step
                .setBody(exchangeProperty("OriginalMessageBody")).removeProperty("OriginalMessageBody")

                // replace the template file within the mail with the temporary file
                .process(e -> {
                    // Throws if the body is not a Mail. The temporary copy is added first, and the
                    // original template file is then removed using its FileToProcess reference.
                    Mail mail = e.getMessage().getMandatoryBody(Mail.class);
                    mail.setFile(ExchangeHelper.getMandatoryProperty(e, formFilePropertyName, RouteFile.class));
                    mail.removeFile(e.getProperty("FileToProcess", RouteFile.class));
                })
                // call PdfFormFillingProcessor
                .process(new PdfFormFillingProcessor(
                        "${exchangeProperty." + formFilePropertyName + ".absolutePath}",
                        this.getConfiguration().getMappings(),
                        this.getConfiguration().isRemoveFormFields()));
    }
}
