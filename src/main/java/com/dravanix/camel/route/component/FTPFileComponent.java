/*
 * Connects a route to a folder on an FTP, FTPS or SFTP server. The connection itself comes from
 * the FTPConnectionService bean, looked up by the configured host, port and username, so the
 * protocol and credentials are those of the matching ftp client connection.
 * As consumer, a timer route lists the folder every consumerPollInterval while the route's
 * idempotent repository is locked for the poll. Each file not yet in the repository goes to a
 * direct route that sets the generic consumer headers and the TriggeringFTPFile* headers read by
 * FTPFileConsumerCleanupComponent, and turns the file into a mail carrying it as attachment.
 * In every other role, all files of the mail are stored in the folder, under escaped names.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.component.util.RouteSecurityBean;
import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.FTPFileConfiguration;
import com.dravanix.camel.idempotent.IdempotentRepositoryLocking;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.model.ftp.DravanixFTPFile;
import com.dravanix.camel.processor.expression.MailAttachmentSplitExpression;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.route.component.consumer.cleanup.FTPFileConsumerCleanupComponent;
import com.dravanix.camel.routes.concurrency.RouteCleanupConcurrencyService;
import com.dravanix.camel.service.ftp.FTPConnectionService;
import com.dravanix.camel.service.ftp.FTPOperations;
import com.dravanix.camel.util.PathUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.InputStream;
import java.util.List;

import lombok.NonNull;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.support.ExchangeHelper;

/**
 * Consumes files from or stores files in a folder on an FTP, FTPS or SFTP server.
 * <p>
 *
 * @see FTPFileConfiguration
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class FTPFileComponent extends RouteComponentBuilder<FTPFileConfiguration> {

    /**
     * Exchange property holding the FTPOperations of the configured connection.
     */
    public static final String FTP_OPERATIONS_PROPERTY = "FTP";

    /**
     * Header with the escaped name a file is stored under.
     */
    private static final String TARGET_FILE_NAME_HEADER = "FTPTargetFileName";

    /**
     * Simple expression of the idempotent key of a consumed file: its path on the server.
     */
    private static final String IDEMPOTENT_KEY = "${header." + FTPFileConsumerCleanupComponent.TRIGGER_FTP_FILE_PATH_HEADER + "}";

    public FTPFileComponent(
            @NonNull String routeName,
            @NonNull ComponentType componentType,
            Integer order,
            String fromUri,
            String toUri,
            String errorUri,
            @NonNull FTPFileConfiguration configuration,
            @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, order, fromUri, toUri, errorUri, configuration, routeUtil);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        if (getComponentType() == ComponentType.CONSUMER) {
            return configureConsumerRoute();
        }
        return configureProducerRoute();
    }

    /**
     * The poll route is started by a timer and needs no database or debug logging per tick, so it
     * is built directly. Its failures, e.g. an unreachable server, are logged and retried with the
     * next poll instead of being sent to the dead letter queue. The returned file route is the one
     * the essentials are appended to, so every mail gets them before it is sent on.
     */
    private ProcessorDefinition<?> configureConsumerRoute() {
        final String routeId = RouteUtil.getRouteId(this);
        final String fileRouteUri = RouteUtil.buildSubRouteUri(routeId, "File");
        // Removals of keys (after a route execution finished) wait for a running poll, so a poll
        // never sees a file again whose key was just removed before the cleanup moved it away.
        final String idempotentRepositoryName = getRouteUtil().createAndAddIdempotentRepository(getRouteName(), IdempotentRepositoryLocking.LOCKED_DURING_POLL);

        from("timer:" + routeId + "?period=" + getConfiguration().getConsumerPollInterval())
                .routeId(RouteUtil.buildSubRouteId(routeId, "poll"))

                .onException(Exception.class).handled(true)
                .log(LoggingLevel.WARN, "Failed polling folder \"" + getConfiguration().getFolderPath() + "\" on FTP server "
                        + getConfiguration().getHost() + ":" + getConfiguration().getPort() + ":\n${exception.stacktrace}").end()

                // release the lock of the idempotent repository after the poll
                .onCompletion().bean(idempotentRepositoryName, "unlockAfterPoll").end()

                // lock the idempotent repository for this poll
                .bean(idempotentRepositoryName, "lockForPoll")

                .setProperty(FTP_OPERATIONS_PROPERTY).method(FTPConnectionService.BEAN_NAME, buildGetFtpOperationsCall())
                .process(this::requireFtpOperations)

                // list the files of the folder
                .setBody(this::listFilesOfFolder)

                .split(body())
                // only process each file once
                .filter().method(idempotentRepositoryName, "add(${body.path})")
                .to(fileRouteUri)
                // close the idempotent filter
                .end()
                // close the split
                .end();

        return getRouteUtil()
                .from(fileRouteUri, this, null, "${body.path}")
                .log("Starting the process for FTP file ${body.path}")
                // headers for the cleanup of this trigger component
                .setHeader(FTPFileConsumerCleanupComponent.TRIGGER_FTP_FILE_HOST_HEADER, constant(getConfiguration().getHost()))
                .setHeader(FTPFileConsumerCleanupComponent.TRIGGER_FTP_FILE_PORT_HEADER, constant(getConfiguration().getPort()))
                .setHeader(FTPFileConsumerCleanupComponent.TRIGGER_FTP_FILE_USERNAME_HEADER, constant(getConfiguration().getUsername()))
                .setHeader(FTPFileConsumerCleanupComponent.TRIGGER_FTP_FILE_PATH_HEADER, simple("${body.path}"))
                // generic headers
                .bean(RouteUtil.class, RouteUtil.setGenericRequiredHeadersInConsumerSimpleString(IDEMPOTENT_KEY, idempotentRepositoryName, getRouteName()))
                .bean(RouteCleanupConcurrencyService.class, "registerRouteExecution")
                .setBody()
                .method(RouteUtil.class, "convertDravanixFTPFileToRouteFile(${body},${exchangeProperty." + FTP_OPERATIONS_PROPERTY + "})")
                .setBody()
                .method(RouteUtil.class, "createMailWithAttachment(${body})")
                .removeProperty(FTP_OPERATIONS_PROPERTY);
    }

    /**
     * Stores every file of the mail in the folder. The mail is kept in OriginalMessageBody, so it is
     * the body again after the split and in case of an error.
     */
    private ProcessorDefinition<?> configureProducerRoute() {
        return getRouteUtil()
                .from(this)
                .setProperty(ORIGINAL_BODY_PROPERTY, body())
                .setProperty(FTP_OPERATIONS_PROPERTY).method(FTPConnectionService.BEAN_NAME, buildGetFtpOperationsCall())
                .process(this::requireFtpOperations)
                .process(exchange -> getFtpOperations(exchange).buildDirectory(getConfiguration().getFolderPath()))
                .split(new MailAttachmentSplitExpression()).stopOnException()
                .setHeader(TARGET_FILE_NAME_HEADER).method(RouteSecurityBean.class, "escapeFileNameForInvalidCharacters(${body.name})")
                .process(this::storeFile)
                .log(LoggingLevel.DEBUG, "Stored file ${header." + TARGET_FILE_NAME_HEADER + "} in folder \"" + getConfiguration().getFolderPath()
                        + "\" on FTP server " + getConfiguration().getHost() + ":" + getConfiguration().getPort())
                // close the split
                .end()
                .removeProperty(FTP_OPERATIONS_PROPERTY);
    }

    /**
     * Builds the bean call of {@link FTPConnectionService#getFtpOperations(String, int, String)};
     * host and username are quoted literals, the port a number.
     */
    private String buildGetFtpOperationsCall() {
        return "getFtpOperations(\"" + getConfiguration().getHost() + "\"," + getConfiguration().getPort() + ",\"" + getConfiguration().getUsername() + "\")";
    }

    private void requireFtpOperations(Exchange exchange) {
        if (exchange.getProperty(FTP_OPERATIONS_PROPERTY) == null) {
            throw new IllegalStateException("No ftp client connection is configured for " + getConfiguration().getUsername() + "@"
                    + getConfiguration().getHost() + ":" + getConfiguration().getPort());
        }
    }

    private static FTPOperations getFtpOperations(Exchange exchange) throws Exception {
        return ExchangeHelper.getMandatoryProperty(exchange, FTP_OPERATIONS_PROPERTY, FTPOperations.class);
    }

    /**
     * Only files are polled; folders in the configured folder are ignored.
     */
    private List<DravanixFTPFile> listFilesOfFolder(Exchange exchange) {
        try {
            return getFtpOperations(exchange).listFiles(getConfiguration().getFolderPath())
                    .stream()
                    .filter(DravanixFTPFile.class::isInstance)
                    .map(DravanixFTPFile.class::cast)
                    .toList();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private void storeFile(Exchange exchange) throws Exception {
        final FTPOperations ftpOperations = getFtpOperations(exchange);
        final RouteFile file = exchange.getMessage().getMandatoryBody(RouteFile.class);
        final PathUtil pathUtil = ftpOperations.getFtpConfiguration().getPathUtil();
        final String targetPath = pathUtil.resolve(
                pathUtil.normalizePath(getConfiguration().getFolderPath()),
                ExchangeHelper.getMandatoryHeader(exchange.getMessage(), TARGET_FILE_NAME_HEADER, String.class));
        try (InputStream inputStream = file.getInputStream()) {
            ftpOperations.storeFile(targetPath, inputStream);
        }
    }

    private static RuntimeException wrap(Exception e) {
        return e instanceof RuntimeException runtimeException ? runtimeException : new IllegalStateException(e.getMessage(), e);
    }
}
