/*
 * Builds a route step that writes each attachment of a mail either straight into a folder or, in
 * archive mode, into temporary files that are zipped into one archive per mail. A lock bean shared
 * through the registry is locked with the mail's unique identifier at the start and unlocked with
 * it on completion. The target path is rendered from a template and escaped, the mail is split
 * into attachments, and each file name is escaped before writing. In archive mode the step sends
 * to the next endpoint itself once the archive is written.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.component.util.RouteSecurityBean;
import com.dravanix.camel.concurrency.AccessPerStringLock;
import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.AttachmentsFileSystemDownloaderConfiguration;
import com.dravanix.camel.processor.PrepareRouteFileForFileProducerProcessor;
import com.dravanix.camel.processor.expression.MailAttachmentSplitExpression;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;
import com.dravanix.camel.temp.TemporaryFolderService;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Objects;

import lombok.NonNull;
import lombok.Synchronized;

import org.apache.camel.language.spel.SpelExpression;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.processor.aggregate.zipfile.ZipAggregationStrategy;
import org.apache.camel.spi.Registry;

/**
 * RouteBuilder to download attachments to the file system and optionally store them in an archive.
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY: False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class AttachmentsFileSystemDownloaderComponent extends RouteComponentBuilder<AttachmentsFileSystemDownloaderConfiguration> {
    /**
     * Holds the temporary file created for the current attachment in archive mode; the same
     * property is later used to delete it.
     */
    private static final String TEMPORARY_FILE_PROPERTY = "TemporaryFile";
    /**
     * Attachment count of the mail, used as the aggregator's completion size.
     */
    private static final String ATTACHMENT_COUNT = "MailAttachmentCount";
    /**
     * Correlation key for the zip aggregation, so attachments of one mail end up in the same
     * archive.
     */
    private static final String UNIQUE_MAIL_IDENTIFIER = "UniqueMailIdentifier";
    private static final String TARGET_PATH = "AttachmentFileFolderPath";
    /**
     * Registry name under which the shared AccessPerStringLock is bound and called by the route.
     */
    private static final String MAIL_LOCK_BEAN_NAME = "MailLockBean";
    private static final String ROUTE_START_ID = "AttachmentsFileSystemDownloaderRouteStartId";
    private static final String ROUTE_END_ID = "AttachmentsFileSystemDownloaderRouteEndId";
    private static final String DOWNLOAD_FILE_PROCESSOR_ID = "DownloadFileProcessorId";

    /**
     * Create AttachmentsFileSystemDownloaderComponent.
     *
     * @param routeName The name of the route.
     * @param componentType ComponentType used to configure the component.
     * @param configuration Configuration for the {@link AttachmentsFileSystemDownloaderComponent}.
     * @param routeUtil General {@link RouteUtil} used for creating most common routes
     */
    public AttachmentsFileSystemDownloaderComponent(@NonNull String routeName, @NonNull ComponentType componentType, Integer staticId, String from, String to, String iterationProperty, @NonNull AttachmentsFileSystemDownloaderConfiguration configuration, @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, staticId, from, to, iterationProperty, configuration, routeUtil);
    }

    @Synchronized
    private void registerMailLockBean() {
        // Fails with the given message when the builder has no CamelContext attached.
        Registry registry = Objects.requireNonNull(
                getCamelContext(),
                "Route builder is configured without CamelContext")
            .getRegistry();
        if (registry.lookupByName(MAIL_LOCK_BEAN_NAME) == null) {
            registry.bind(MAIL_LOCK_BEAN_NAME, new AccessPerStringLock());
        }
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        if(getConfiguration().isArchive()) {
            // The archive branch sends the restored mail to the next endpoint itself after the zip
            // is written, so the normal forward must be skipped.
            setSkipSendToTo(true);
        }

        // Archive mode renders archiveFilePath, otherwise folderPath; either may contain
        // placeholders that are substituted later in the route.
        String path = getConfiguration().isArchive() ? getConfiguration().getArchiveFilePath() : getConfiguration().getFolderPath();

        // Must happen before the route is defined, because the route calls the bean by its
        // registry name.
        registerMailLockBean();

        // Unlock reads the identifier from OriginalMessageBody because the body changes during
        // splitting. The path is escaped after template substitution, so inserted values are
        // escaped too. stopOnException ends the split at the first failing attachment. In the ZIP
        // case each attachment is written to a temporary file, and the body becomes a File for
        // CamelFileNameProduced. The aggregator then completes after the last attachment, for
        // example the third of three. Then the archive is written, the mail body restored and sent
        // on. The temporary file is removed afterwards.
        return getRouteUtil().from(this)
                .onCompletion().bean(MAIL_LOCK_BEAN_NAME, "unlock(${exchangeProperty.OriginalMessageBody.uniqueIdentifier})").id(getRouteEndId()).end()
                .bean(MAIL_LOCK_BEAN_NAME, "lock(${body.uniqueIdentifier})").id(getRouteStartId())
                .setProperty("OriginalMessageBody", body()) // workaround for split
                // saving uniqueIdentifier to use it in the zip aggregation strategy
                .setProperty(UNIQUE_MAIL_IDENTIFIER, simple("${body.uniqueIdentifier}"))
                // saving number of attachments for completionSize of the aggregator
                .setProperty(ATTACHMENT_COUNT, simple("${body.files.size()}"))
                // apply templateParser to given path
                .setProperty("TemplateParserHandlerTargetString", constant(path))
                .setProperty(TARGET_PATH).method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBodyForFilePath")
                .setProperty(TARGET_PATH).method(RouteSecurityBean.class, "escapeFilePathForInvalidCharacters(${exchangeProperty." + TARGET_PATH + "})")
                .split(new MailAttachmentSplitExpression()).stopOnException()
                .process(new PrepareRouteFileForFileProducerProcessor())
                .setHeader("CamelFileName").method(RouteSecurityBean.class, "escapeFileNameForInvalidCharacters(${header.CamelFileName})")
                .choice()
                .when(constant(getConfiguration().isArchive()))
                .setProperty(TEMPORARY_FILE_PROPERTY).method("TemporaryFolderService", "createUnmanagedTemporaryFileInFileSystem(${header.CamelFileName})")
                // write the attachment into the temporary file created above
                .toD(TemporaryFolderService.writeToTemporaryFileCamelUri(TEMPORARY_FILE_PROPERTY))
                .setBody(SpelExpression.spel("#{new java.io.File(request.headers['CamelFileNameProduced'])}"))
                .choice()
                .when(constant(AttachmentsFileSystemDownloaderConfiguration.ArchiveType.ZIP == getConfiguration().getArchiveType()))
                .aggregate(simple("${exchangeProperty." + UNIQUE_MAIL_IDENTIFIER + "}"), new ZipAggregationStrategy())
                .completionSize(simple("${exchangeProperty." + ATTACHMENT_COUNT + "}"))
                .setProperty("CamelFilePath").method(RouteUtil.class, "splitFilePathForCamelFileComponent(${exchangeProperty." + TARGET_PATH + "})")
                .toD("file://${exchangeProperty.CamelFilePath}")
                .setBody(exchangeProperty("OriginalMessageBody"))
                .toD(getToUri())
                .end()
                .endChoice()
                .end()
                .bean("TemporaryFolderService", "forceRemoveTemporaryFile(${exchangeProperty." + TEMPORARY_FILE_PROPERTY + "})")
                .endChoice()
                .otherwise()
                .toD("file://${exchangeProperty." + TARGET_PATH + "}").id(getDownloadFileProcessorId())
                .endChoice()
                .end()
                .end()
                // a mail without attachments produces no archive, so it is sent on here
                .filter(getConfiguration().isArchive() ? simple("${exchangeProperty." + ATTACHMENT_COUNT + "} == 0") : constant(false))
                .setBody(exchangeProperty("OriginalMessageBody"))
                .toD(getToUri())
                .end();
    }

    /**
     * Route start id of this route.
     * @return route unique start id.
     */
    protected String getRouteStartId() {
        // Suffixing with the route id keeps processor ids unique across routes built from this
        // component; the end and download ids below follow the same scheme.
        return ROUTE_START_ID + RouteUtil.getRouteId(this);
    }

    /**
     * Route end id of this route.
     * @return route unique end id.
     */
    protected String getRouteEndId() {
        return ROUTE_END_ID + RouteUtil.getRouteId(this);
    }

    /**
     * ID of the file download processor in the route of this component.
     * @return route unique {@link ProcessorDefinition} ID.
     */
    protected String getDownloadFileProcessorId() {
        return DOWNLOAD_FILE_PROCESSOR_ID + RouteUtil.getRouteId(this);
    }
}
