/*
 * Builds a Camel route that polls a local folder and turns each picked-up file into a mail.
 * configureRoute first checks that the base folder is readable. It then puts the extension filter,
 * recursion and RouteUtil's idempotency options into the file consumer URI. Each file gets the
 * generic consumer headers, is registered with RouteCleanupConcurrencyService and has its path
 * kept in FileConsumerTriggerFilePath. The configured file type decides how the mail is built.
 */
package com.dravanix.camel.route.component.consumer;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.FileConsumerConfiguration;
import com.dravanix.camel.config.model.MailConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.concurrency.RouteCleanupConcurrencyService;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

import org.apache.camel.Message;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.commons.lang3.StringUtils;

@SuppressFBWarnings(
    value = { "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY" },
    justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value"
)
public class FileConsumerComponent extends RouteComponentBuilder<FileConsumerConfiguration> {

    // Exchange property that holds a control file's original content while the body is replaced by
    // a new mail.
    public static final String CONTENT_PROPERTY = "contentProperty";

    public FileConsumerComponent(
        @NonNull String routeName,
        @NonNull ComponentType componentType,
        Integer routePriority,
        String routeDescription,
        String routeCategory,
        String fromUri,
        @NonNull FileConsumerConfiguration configuration,
        @NonNull RouteUtil routeUtil
    ) {
        super(routeName, componentType, routePriority, routeDescription, routeCategory, fromUri, configuration, routeUtil);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        Path folderPath = getConfiguration().getBaseFolder();
        // Fails when the route is set up, not when it polls: a missing or unreadable base folder
        // aborts the route build with an IllegalArgumentException.
        if (!RouteUtil.isFolderAccessible(folderPath.toString())) {
            throw new IllegalArgumentException(
                "Could not initialize route, because folder \"" +
                folderPath +
                "\" can not be accessed. This might happen when it does not exist or there are no read permission for the current user"
            );
        }

        Map<String, String> queryParameters = new HashMap<>();
        // Camel's include option is a regular expression on the file name, so an extension of csv
        // gives include=.*csv. An empty or null extension adds no filter, and every file is taken.
        if (StringUtils.isNotEmpty(getConfiguration().getFileExtension())) {
            queryParameters.put("include", ".*" + getConfiguration().getFileExtension());
        }

        if (getConfiguration().isLoadFromSubfolders()) {
            queryParameters.put("recursive", String.valueOf(true));
        }

        // RouteUtil adds its own consumer options to the same map, using the read/write-access
        // flag. It returns the idempotent repository name that the generic headers below refer to.
        String idempotentRepositoryName = getRouteUtil()
            .addFileConsumerQueryOptions(
                queryParameters,
                getRouteName(),
                getConfiguration().isOnlyProcessFilesWithReadAndWriteAccess()
            );
        return getRouteUtil()
            .from(RouteUtil.createFileConsumerUri(folderPath, queryParameters), this, null, "${file:name}")
            .log("Starting the process for file ${header.CamelFilePath}")
            .bean(
                RouteUtil.class,
                RouteUtil.setGenericRequiredHeadersInConsumerSimpleString("${file:name}", idempotentRepositoryName, getRouteName())
            )
            .bean(RouteCleanupConcurrencyService.class, "registerRouteExecution")
            .setHeader("FileConsumerTriggerFilePath", header("CamelFilePath"))
            .choice()
            .when(constant(getConfiguration().getFileType() == FileConsumerConfiguration.FileType.CONTROLFILE))
            .setProperty(CONTENT_PROPERTY, body())
            .setBody()
            .method(RouteUtil.class, "newMailWithWorkingDirectory(${header.CamelFileParent})")
            .bean(RouteUtil.class, "updateMailWithJsonContent(${body},${exchangeProperty." + CONTENT_PROPERTY + "})")
            .endChoice()
            .when(constant(getConfiguration().getFileType() == FileConsumerConfiguration.FileType.SINGLEFILE))
            .process(exchange -> {
                Message in = exchange.getMessage();
                String filePath = in.getHeader("CamelFileAbsolutePath", String.class);
                // The mail lists exactly one file, the path taken from CamelFileAbsolutePath, and
                // setOrUpdateMail merges it into the message's mail.
                MailConfiguration mailConfiguration = new MailConfiguration();
                mailConfiguration.setFiles(List.of(Path.of(filePath)));
                in.setBody(getRouteUtil().setOrUpdateMail(in, mailConfiguration));
            })
            .endChoice()
            .otherwise()
            .throwException(UnsupportedOperationException.class, "Unknown FileType: " + getConfiguration().getFileType())
            .endChoice()
            .end();
    }
}
