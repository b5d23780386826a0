/*
 * Deletes or moves each mail attachment that the filter selects, as one step of the per-file
 * route. getMailAttachmentFilter decides which files reach routeForEachFile: only those of the
 * configured file class whose whole name matches the configured regex. routeForEachFile then
 * builds either a delete step or a move chain, both reading the current file from the
 * FileToProcess exchange property. Afterwards it removes the file from the mail unless it is kept
 * as an attachment.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.FileOperationConfiguration;
import com.dravanix.camel.model.datatype.file.FileSystemFile;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.processor.FileMovingProcessor;
import com.dravanix.camel.processor.MailAttachmentFilter;
import com.dravanix.camel.route.FileProcessingRouteBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;

import java.nio.file.Files;
import java.util.regex.Pattern;

import lombok.NonNull;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.RouteDefinition;
import org.apache.camel.support.ExchangeHelper;

public class FileOperationComponent extends FileProcessingRouteBuilder<FileOperationConfiguration> {
    public FileOperationComponent(@NonNull String routeName, @NonNull ComponentType componentType,
                                  Integer sortOrder, String prefix,
                                  String suffix, String group,
                                  @NonNull FileOperationConfiguration configuration,
                                  @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, sortOrder, prefix, suffix, group, configuration, routeUtil);
    }

    @Override
    protected ProcessorDefinition<?> routeForEachFile(RouteDefinition routeDefinition) {
        // The action and file type are read once while the route is built, so the chosen chain is
        // fixed for the route's lifetime; changing the configuration later does not alter the
        // route.
        ProcessorDefinition<?> action = switch (getConfiguration().getAction()) {
            case DELETE -> switch (getConfiguration().getFileType()) {
                case FILE_SYSTEM -> routeDefinition.process((Exchange e) ->
                        Files.delete(ExchangeHelper.getMandatoryProperty(e, "FileToProcess", FileSystemFile.class).getFile()));
            };
            case MOVE -> switch (getConfiguration().getFileType()) {
                // The mail body is saved first because the chain below replaces the body with the
                // file; it is restored at the end so later steps see the mail again, and the
                // target-folder header is removed so it does not reach them. If substituting
                // placeholders in the move path throws, the error is logged and the configured
                // path is used unchanged as the target folder. After moving, the file is removed
                // from the saved mail and, when keepAsAttachment is set, added back with the
                // target folder and the body the moving processor leaves.
                case FILE_SYSTEM -> routeDefinition.setProperty("OriginalMessageBody", body())
                        //try-catch surrounding : set property = the incoming string; then substitute it (method) here
                        .doTry().setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getMovePath()))
                        .setHeader("CamelMoveTargetFolder").method(TemplateParserHandler.class,
                                "substituteUsingTemplateParserCreatedFromBodyForFilePath")
                        //catch exception, log error, and build the file path as usual (without substitution)
                        .endDoTry().doCatch(Exception.class)
                        .log(LoggingLevel.ERROR, "Could not create TemplateParser; using folder path as is; Error: ${exception}")
                        .setHeader("CamelMoveTargetFolder", constant(getConfiguration().getMovePath())).end()
                        .setBody().exchangeProperty("FileToProcess")
                        .setBody().simple("${body.file}").process(new FileMovingProcessor())
                        .bean(RouteUtil.class, "removeFileFromMail(${exchangeProperty.OriginalMessageBody},${exchangeProperty.FileToProcess})")
                        .choice()
                        .when().constant(getConfiguration().getKeepAsAttachment())
                        .bean(RouteUtil.class,
                                "addFileSystemFileWithParentFolder(${exchangeProperty.OriginalMessageBody},${header.CamelMoveTargetFolder},${body})")
                        .endChoice().end()
                        .setBody().exchangeProperty("OriginalMessageBody")
                        .removeHeader("CamelMoveTargetFolder");
            };
        };
        //remove the file from the mail unless it is kept as attachment
        if (!getConfiguration().getKeepAsAttachment()) {
            // Appended after either branch, so a deleted or moved file is also dropped from the
            // mail whenever keepAsAttachment is not set.
            action = action.bean(RouteUtil.class, "removeFileFromMail(*,${exchangeProperty.FileToProcess})");
        }

        return action;
    }

    @Override
    protected MailAttachmentFilter getMailAttachmentFilter() {
        // Compiled once per call, outside the lambda, so the filter reuses it. matches() requires
        // the whole name to match: the pattern .*\.pdf accepts report.pdf but rejects
        // report.pdf.bak.
        Pattern matchingPattern = Pattern.compile(getConfiguration().getMatchingFileRegex());
        Class<? extends RouteFile> fileClass = getConfiguration().getFileType().getFileClass();
        return new MailAttachmentFilter((routeFile, mail) ->
                fileClass.isAssignableFrom(routeFile.getClass()) && matchingPattern.matcher(routeFile.getName()).matches());
    }

}
