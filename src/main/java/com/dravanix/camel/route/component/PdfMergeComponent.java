/*
 * Builds a route that merges selected PDF attachments of a mail into one file. The merged file
 * name is resolved from a template against the body, and a temporary file of that name is created.
 * MailAttachmentFilter then selects attachments whose whole name matches the configured regex, and
 * PdfMerger writes the merge to the temporary file using the two configured flags.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.PdfMergeComponentConfiguration;
import com.dravanix.camel.processor.MailAttachmentFilter;
import com.dravanix.camel.processor.pdf.PdfMerger;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.regex.Pattern;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.model.ProcessorDefinition;

/**
 * This component merges pdfs together into just one. The pdfs to get merged are chosen by the regex. The source files
 * can get removed after the merge.
 * <p>
 *
 * @see PdfMergeComponentConfiguration
 */
@Slf4j
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class PdfMergeComponent extends RouteComponentBuilder<PdfMergeComponentConfiguration> {

    /**
     * The property containing the resolved name of the merged pdf.
     */
    public static final String RESOLVED_MERGED_FILE_NAME_PROPERTY = "resolvedMergedName";

    /**
     * The property containing the temporary file the merged pdf gets written to.
     */
    public static final String DESTINATION_MERGE_PATH = "DESTINATION_MERGE_PATH";

    /**
     * Compiled during field initialisation, which runs after the super constructor has stored the
     * configuration. An invalid regex therefore fails construction with PatternSyntaxException.
     */
    private final Pattern fileMatchingPattern = Pattern.compile(super.getConfiguration().getMatchingFileRegex());

    /**
     * Built in the constructor after the pattern field is initialised, so the lambda always sees a
     * compiled pattern.
     */
    private final MailAttachmentFilter attachmentFilterProcessor;

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // The original body is saved in OriginalMessageBody first. The merged name is resolved
        // before the temporary file is created because it is passed as the file name argument, and
        // TemporaryFolderService is looked up by bean name. PdfMerger receives property names
        // rather than values: the destination file and RouteFilesCollectFromFileFilter.
        return this.getRouteUtil()
                .from(this)
                .setProperty("OriginalMessageBody", body())

                .setProperty("TemplateParserHandlerTargetString",
                        constant(this.getConfiguration().getMergedPdfFileName()))
                .setProperty(RESOLVED_MERGED_FILE_NAME_PROPERTY,
                        method(TemplateParserHandler.class,
                                "substituteUsingTemplateParserCreatedFromBody"))

                .setProperty(
                        DESTINATION_MERGE_PATH,
                        method(
                                "TemporaryFolderService",
                                "createTemporaryFileInFileSystem(${exchangeProperty."
                                        + RESOLVED_MERGED_FILE_NAME_PROPERTY
                                        + "},*)"))
                .process(attachmentFilterProcessor)
                .process(
                        new PdfMerger(
                                DESTINATION_MERGE_PATH,
                                "RouteFilesCollectFromFileFilter",
                                this.getConfiguration().isSuppressErrorMessageNotSufficientAmountFiles(),
                                this.getConfiguration().isDeleteOriginalAfterMerge()));
    }

    public PdfMergeComponent(
            @NonNull String routeName,
            @NonNull ComponentType componentType,
            Integer order,
            String description,
            String documentationId,
            String label,
            @NonNull PdfMergeComponentConfiguration configuration,
            @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, order, description, documentationId, label, configuration, routeUtil);

        // Uses matches(), so the regex must cover the whole attachment name: .*\.pdf accepts
        // report.pdf but not report.pdf.bak. The second lambda argument is ignored.
        attachmentFilterProcessor = new MailAttachmentFilter(
                (file, map) -> fileMatchingPattern.matcher(file.getName()).matches());
    }
}
