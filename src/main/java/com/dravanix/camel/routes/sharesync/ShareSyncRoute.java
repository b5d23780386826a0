/*
 * Builds, for each share sync configuration, a set of Camel routes that compare two connections
 * folder by folder and hand each file or folder pair to configured rule routes. A Quartz-triggered
 * route puts both base folders and both connection settings into headers. It then runs the sync
 * route and the success route, and sends a report when data changed. The sync route lists the
 * children of both current parent folders and walks first connection 1's children, then connection
 * 2's. For each node it dispatches by which side has it and by file or folder type, recurses into
 * folders through a recursion route, and deletes nodes marked for deletion. All state travels in
 * exchange headers and properties whose names are derived from the two connection names.
 */
package com.dravanix.camel.routes.sharesync;

import com.dravanix.camel.config.sharesync.ShareSyncConfiguration;
import com.dravanix.camel.config.sharesync.ShareSyncConfigurationHolder;
import com.dravanix.camel.config.sharesync.after.AfterActionConfiguration;
import com.dravanix.camel.config.sharesync.connection.ConnectionConfiguration;
import com.dravanix.camel.config.sharesync.connection.FTPComponentConfiguration;
import com.dravanix.camel.config.sharesync.connection.FileSystemComponentConfiguration;
import com.dravanix.camel.config.sharesync.connection.SecuRoomComponentConfiguration;
import com.dravanix.camel.model.sync.FTPSyncFolder;
import com.dravanix.camel.model.sync.SecuRoomSyncFolder;
import com.dravanix.camel.model.sync.SyncFile;
import com.dravanix.camel.model.sync.SyncFolder;
import com.dravanix.camel.processor.aggregator.CollectPropertyForLaterUseAggregator;
import com.dravanix.camel.processor.aggregator.FindPropertyUseOldMessageAggregationStrategy;
import com.dravanix.camel.processor.originalmessage.UseOriginalMessagePostProcessor;
import com.dravanix.camel.processor.originalmessage.UseOriginalMessagePreProcessor;
import com.dravanix.camel.route.post.ReportManager;
import com.dravanix.camel.routes.afteraction.LoggingRoute;
import com.dravanix.camel.routes.base.IteratingRouteBuilder;
import com.dravanix.camel.routes.helper.ShareSyncUtil;
import com.dravanix.camel.routes.sharesync.action.SyncAction;
import com.dravanix.camel.routes.sharesync.activity.ShareSyncActivityService;
import com.dravanix.camel.routes.sharesync.after.ShareSyncErrorHandler;
import com.dravanix.camel.routes.sharesync.after.ShareSyncSuccessHandler;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

import static org.apache.camel.builder.PredicateBuilder.and;

/**
 * The final fields are filled through the generated constructor, while ruleExecutor arrives
 * through a generated setter marked for lazy autowiring, so it is not available during
 * construction, only when configureForEach runs.
 */
@Component
@RequiredArgsConstructor(onConstructor_ = @SuppressFBWarnings(justification = "generated code"))
@Setter(onMethod_ = {@Autowired, @Lazy, @SuppressFBWarnings(justification = "generated code")})
@Slf4j
public class ShareSyncRoute extends IteratingRouteBuilder<ShareSyncConfiguration> {

    // Set to TRUE while a step on the node-1 side has failed or has not finished. In the first
    // split, recursion and deletion for the current child run only while this flag and the node-2
    // flag are both absent. After that split the flag is refilled through
    // getAndResetFoundProperty1 on the exchange property ShareSyncAggregator, which the split's
    // CollectPropertyForLaterUseAggregator was given together with both flag names.
    public static final String EXCEPTION_IN_NODE1_PROPERTY = "ExceptionInSyncNode1";
    // Counterpart flag for connection 2. In the second split it alone gates recursion and
    // deletion, and a failed missing-exists rule sets it. That split's aggregator is built with
    // only this flag, so after the split its value is read back through getAndResetFoundProperty1,
    // and only when the flag is not already TRUE.
    public static final String EXCEPTION_IN_NODE2_PROPERTY = "ExceptionInSyncNode2";
    // Appended to the route id so that file and folder rule routes of one category get different
    // names.
    private static final String FILE = "File";
    private static final String FOLDER = "Folder";
    private static final String SHARE_SYNC_URL_PREFIX = "direct:ShareSync";
    private static final String RECURSION_URL_PREFIX = "direct:ShareSyncDoRecursion";
    // In each category name the first word tells whether the node exists on connection 1 and the
    // second whether it exists on connection 2. For example, existsMissing is chosen when node 2
    // is null. The name is passed to the rule executor and also starts the debug log line for that
    // case.
    private static final String EXISTS_EXISTS = "existsExists";
    // Missing-exists is the only case the second split dispatches. Pairs found on both sides were
    // already handled by the first split, so there they only log "nothing for" and stop.
    private static final String MISSING_EXISTS = "missingExists";
    private static final String EXISTS_MISSING = "existsMissing";
    private static final String FOR = " for ";
    // Header carrying ShareSyncActivityService.routeName for this configuration; the success
    // choice passes it to hasDataChanged.
    public static final String ROUTE_NAME = "RouteName";
    private final ShareSyncConfigurationHolder shareSyncConfigurationHolder;
    private final ShareSyncUtil shareSyncUtil;
    private final CamelContext camelContext;
    private final ShareSyncActivityService shareSyncActivityService;
    private RuleExecutor ruleExecutor;


    // Runs once per configuration. currentIteratedRoute is appended to every route id and direct
    // URI below, so the routes of different configurations do not collide.
    @Override
    public void configureForEach(final ShareSyncConfiguration shareSyncConfiguration, final String currentIteratedRoute) throws Exception {


        // Logs the rule lists before any route is built, so they appear even if building a route
        // then fails.
        printRules(shareSyncConfiguration, currentIteratedRoute);

        final ConnectionConfiguration conCfg1 = shareSyncConfiguration.getConnection1();
        final ConnectionConfiguration conCfg2 = shareSyncConfiguration.getConnection2();
        // The connection names are used as header names. Header "<name>" holds the current node on
        // that side during a split. It is null when the node on the other side has no match by
        // name.
        final String connection1Name = conCfg1.getName();
        final String connection2Name = conCfg2.getName();
        // Example: a connection named "ftp" gives the headers "ftpParent", "ftpCredentials" and
        // "ftpChildren", plus the node header "ftp". The two connections therefore need different
        // names, or each would overwrite the other's headers.
        final String getParentFolderHeaderName1 = connection1Name + "Parent";
        final String getParentFolderHeaderName2 = connection2Name + "Parent";

        // These headers hold the whole connection configuration object. Before each listing,
        // lookup or delete, the matching one is copied into FileOperationRouteCredentials, or into
        // con1Credentials for deletes on either connection.
        final String connection1CredentialsName = connection1Name + "Credentials";
        final String connection2CredentialsName = connection2Name + "Credentials";

        // Hold the listings of both current parents, so that the two splits can look up a node's
        // counterpart by name without listing again.
        final String getChildrenFolderHeaderName1 = connection1Name + "Children";
        final String getChildrenFolderHeaderName2 = connection2Name + "Children";

        //exists-exists rules
        final String existsExistsFileRule = ruleExecutor.ruleRouteForRules(currentIteratedRoute + FILE, EXISTS_EXISTS, shareSyncConfiguration.getFileExistsExistsRules(), connection1Name, connection2Name);

        //missing-exists rules
        final String missingExistsFileRule = ruleExecutor.ruleRouteForRules(currentIteratedRoute + FILE, MISSING_EXISTS, shareSyncConfiguration.getFileMissingExistsRules(), connection1Name, connection2Name);

        //exists-missing rules
        final String existsMissingFileRule = ruleExecutor.ruleRouteForRules(currentIteratedRoute + FILE, EXISTS_MISSING, shareSyncConfiguration.getFileExistsMissingRules(), connection1Name, connection2Name);

        //folder rules exists-exists
        final String existsExistsFolderRule = ruleExecutor.ruleRouteForRules(currentIteratedRoute + FOLDER, EXISTS_EXISTS, shareSyncConfiguration.getFolderExistsExistsRules(), connection1Name, connection2Name);

        //folder rules missing-exists
        final String missingExistsFolderRule = ruleExecutor.ruleRouteForRules(currentIteratedRoute + FOLDER, MISSING_EXISTS, shareSyncConfiguration.getFolderMissingExistsRules(), connection1Name, connection2Name);

        //folder rules exists-missing
        final String existsMissingFolderRule = ruleExecutor.ruleRouteForRules(currentIteratedRoute + FOLDER, EXISTS_MISSING, shareSyncConfiguration.getFolderExistsMissingRules(), connection1Name, connection2Name);


        // For route id "sync1" this is direct:ShareSyncsync1. It first removes the node headers
        // left over from a parent level. It then lists both parents with both flags set to TRUE,
        // so a failing listing leaves them set. Next it splits over connection 1's children, looks
        // up the same name among connection 2's children, and dispatches to exists-missing or
        // exists-exists rules. A node that is neither SyncFile nor SyncFolder is logged and
        // flagged. Recursion through enrich runs before deletion, so a folder's contents are
        // handled before the folder itself is removed.
        final String shareSyncRoute = SHARE_SYNC_URL_PREFIX + currentIteratedRoute;
        // The recursion route uses noErrorHandler, so exceptions are not handled here and return
        // with the exchange to the enrich call in the sync route. When node 1 is null, it asks
        // ShareSyncHasChild for a child of parent 1 named like node 2 and takes the returned body
        // as the new parent 1. A null node 2 is handled the same way in mirror. Otherwise both
        // nodes become the new parents. It then re-enters the sync route one level deeper.
        final String shareSyncDoRecursion = RECURSION_URL_PREFIX + currentIteratedRoute;

        // Quartz cron expressions inside a Camel URI use '+' in place of spaces, e.g. "0 0/5 * * *
        // ?" becomes "0+0/5+*+*+*+?".
        final String cronExpression = shareSyncConfiguration.getCronExpression().replace(' ', '+');

        // A configured error handler gets its own route. Without one, failures go to a logging
        // route named after the route id. This URI is the dead letter channel of the trigger and
        // sync routes. It also receives each child whose rule set the header ExceptionOccurred,
        // after which that header and the caught exception are cleared so the split can continue.
        String errorRoute;
        final AfterActionConfiguration errorHandler = shareSyncConfiguration.getErrorHandler();
        if (errorHandler != null) {
            final ShareSyncErrorHandler shareSyncErrorHandler = new ShareSyncErrorHandler(shareSyncConfiguration.getName(), errorHandler);
            errorRoute = shareSyncErrorHandler.getUri();
            camelContext.addRoutes(shareSyncErrorHandler);
        } else {
            errorRoute = "direct:ShareSyncError" + currentIteratedRoute;
            camelContext.addRoutes(new LoggingRoute(errorRoute, "Share Sync", "error"));
        }

        String successRoute;
        // The success route is a real handler only when the activity service accepts this
        // configuration for activity logging. Otherwise the trigger sends to direct:noop.
        if (shareSyncActivityService.registerShareSyncRouteForActivityLogging(shareSyncConfiguration)) {
            final ShareSyncSuccessHandler shareSyncSuccessHandler = new ShareSyncSuccessHandler(shareSyncConfiguration.getName(), shareSyncConfiguration.getSuccessHandler());
            camelContext.addRoutes(shareSyncSuccessHandler);
            successRoute = shareSyncSuccessHandler.getUri();
        } else {
            successRoute = "direct:noop";
        }

        // The Quartz job is stateful, so a new firing does not start while the previous one still
        // runs. The route records the start time, the route name, both base folders and both
        // credentials in headers. It registers the execution, then runs the sync route and the
        // success route. A report is sent only when hasDataChanged is true. resetActivities and
        // the final log run only if no step before them handed the exchange to the dead letter
        // channel.
        from("quartz:" + currentIteratedRoute + "?stateful=true&cron=" + cronExpression)
                .routeId(currentIteratedRoute)
                .log(LoggingLevel.INFO, "Starting share sync for connection \"" + conCfg1.getName() + "\" and \"" + conCfg2.getName() + "\"")
                .errorHandler(deadLetterChannel(errorRoute))
                .setHeader("OriginalRouteID", constant(currentIteratedRoute))
                .setHeader("ExecutionStartedAt", System::currentTimeMillis)
                .setHeader(ROUTE_NAME, constant(ShareSyncActivityService.routeName(shareSyncConfiguration)))
                .setHeader(getParentFolderHeaderName1, constant(getBaseFolder(conCfg1)))
                .setHeader(getParentFolderHeaderName2, constant(getBaseFolder(conCfg2)))
                .setHeader(connection1CredentialsName, constant(conCfg1.getConfiguration()))
                .setHeader(connection2CredentialsName, constant(conCfg2.getConfiguration()))
                .bean(ShareSyncActivityService.class, "registerShareSyncExecutionForActivityLogging")
                .to(shareSyncRoute)
                .to(successRoute)
                .choice().when(method(ShareSyncActivityService.class, "hasDataChanged(${header." + ROUTE_NAME + "})"))
                .bean(ReportManager.class, "reportShareSyncSuccess")
                .endChoice().end()
                .bean(ShareSyncActivityService.class, "resetActivities")
                .log(LoggingLevel.INFO, "Executed share sync for connections \"" + conCfg1.getName() + "\" and \"" + conCfg2.getName() + "\"");

        //Recursion across changing roots
        from(shareSyncDoRecursion).routeId(shareSyncDoRecursion)
                .errorHandler(noErrorHandler())
                .log(LoggingLevel.DEBUG, "Doing recursion for ${header." + connection1Name + "} ${header." + connection2Name + "}")

                .choice()
                .when(header(connection1Name).isNull())
                .setBody(header(getParentFolderHeaderName1))
                .setHeader("ChildNodeName").simple("${header." + connection2Name + ".nameUnchecked}")
                .setHeader("FileOperationRouteCredentials").header(connection1CredentialsName)
                .to("direct:ShareSyncHasChild")
                .setHeader(getParentFolderHeaderName1).body()
                .setHeader(getParentFolderHeaderName2).header(connection2Name)
                .endChoice()
                .when(header(connection2Name).isNull())
                .setBody(header(getParentFolderHeaderName2))
                .setHeader("ChildNodeName").simple("${header." + connection1Name + ".nameUnchecked}")
                .setHeader("FileOperationRouteCredentials").header(connection2CredentialsName)
                .to("direct:ShareSyncHasChild")
                .setHeader(getParentFolderHeaderName2).body()
                .setHeader(getParentFolderHeaderName1).header(connection1Name)
                .endChoice()
                .otherwise()
                .setHeader(getParentFolderHeaderName1).header(connection1Name)
                .setHeader(getParentFolderHeaderName2).header(connection2Name)
                .endChoice().end()

                .to(shareSyncRoute);


        //main sync chain
        from(shareSyncRoute).routeId(shareSyncRoute).errorHandler(deadLetterChannel(errorRoute))
                .removeHeader(connection1Name)
                .removeHeader(connection2Name)

                .setHeader("FileOperationRouteCredentials", header(connection1CredentialsName))
                .setBody(header(getParentFolderHeaderName1))
                .setProperty(EXCEPTION_IN_NODE1_PROPERTY, constant(Boolean.TRUE))
                .setProperty(EXCEPTION_IN_NODE2_PROPERTY, constant(Boolean.TRUE))

                .to("direct:ShareSyncFindChildren")
                .setHeader(getChildrenFolderHeaderName1).body()

                .setHeader("FileOperationRouteCredentials", header(connection2CredentialsName))
                .setBody(header(getParentFolderHeaderName2))
                .to("direct:ShareSyncFindChildren")
                .removeProperty(EXCEPTION_IN_NODE1_PROPERTY)
                .removeProperty(EXCEPTION_IN_NODE2_PROPERTY)
                .setHeader(getChildrenFolderHeaderName2).body()

                .split(header(getChildrenFolderHeaderName1)).aggregationStrategy(new CollectPropertyForLaterUseAggregator(getParentFolderHeaderName1, EXCEPTION_IN_NODE1_PROPERTY, EXCEPTION_IN_NODE2_PROPERTY))
                .setHeader(connection1Name).body()
                .setHeader(connection2Name).method("shareSyncUtil", "findInListByName(${header." + getChildrenFolderHeaderName2 + "},${header." + connection1Name + ".nameUnchecked})")
                .process(new UseOriginalMessagePreProcessor()) //take prestate of objects if there are changed during sync.
                .choice()
                .when(and(header(connection2Name).isNull(), simple("${header." + connection1Name + "} is '" + SyncFile.class.getName() + "'")))
                .log(LoggingLevel.DEBUG, EXISTS_MISSING + FOR + "${header." + connection1Name + "},${header." + connection2Name + "}")
                .to(existsMissingFileRule)
                .endChoice()
                .when(and(header(connection2Name).isNull(), simple("${header." + connection1Name + "} is '" + SyncFolder.class.getName() + "'")))
                .log(LoggingLevel.DEBUG, EXISTS_MISSING + FOR + "${header." + connection1Name + "},${header." + connection2Name + "}")
                .to(existsMissingFolderRule)
                .endChoice()
                .when(and(header(connection2Name).isNotNull(), simple("${header." + connection1Name + "} is '" + SyncFile.class.getName() + "'")))
                .log(LoggingLevel.DEBUG, EXISTS_EXISTS + FOR + "${header." + connection1Name + "},${header." + connection2Name + "}")
                .to(existsExistsFileRule)
                .endChoice()
                .when(and(header(connection2Name).isNotNull(), simple("${header." + connection1Name + "} is '" + SyncFolder.class.getName() + "'")))
                .log(LoggingLevel.DEBUG, EXISTS_EXISTS + FOR + "${header." + connection1Name + "},${header." + connection2Name + "}")
                .to(existsExistsFolderRule)
                .endChoice()
                .otherwise().log(LoggingLevel.ERROR, "An unexpected case occurred with these nodes. Please report this to the manufacturer:"
                        + " file/folder 1: \"${header." + connection1Name + "?.toString()}\",\n"
                        + "parent folder 1: \"${header." + getParentFolderHeaderName1 + "?.toString()}\","
                        + "\nfile/folder 2: \"${header." + connection2Name + "?.toString()}\",\n"
                        + "parent folder 2: \"${header." + getParentFolderHeaderName2 + "?.toString()}\"")
                .setProperty(EXCEPTION_IN_NODE1_PROPERTY, constant(Boolean.TRUE))
                .end()

                .choice()
                .when(header("ExceptionOccurred").isEqualTo(Boolean.TRUE))
                .to(errorRoute)
                .removeHeader("ExceptionOccurred")
                .removeProperty(Exchange.EXCEPTION_CAUGHT)
                .setProperty(EXCEPTION_IN_NODE1_PROPERTY, constant(Boolean.TRUE))
                .end()

                .process(new UseOriginalMessagePostProcessor())

                //first connection. after action of sync
                .choice() //recurse into the folder if no errors occurred
                .when(and(simple("${header." + connection1Name + "} is '" + SyncFolder.class.getName() + "'"), and(exchangeProperty(EXCEPTION_IN_NODE1_PROPERTY).isNull(), exchangeProperty(EXCEPTION_IN_NODE2_PROPERTY).isNull())))
                .enrich(shareSyncDoRecursion, new FindPropertyUseOldMessageAggregationStrategy(EXCEPTION_IN_NODE1_PROPERTY, EXCEPTION_IN_NODE2_PROPERTY))
                .endChoice().end()

                .choice()
                .when(and(simple("${header." + connection1Name + ".isMarkedForDeletion()}"), and(exchangeProperty(EXCEPTION_IN_NODE1_PROPERTY).isNull(), exchangeProperty(EXCEPTION_IN_NODE2_PROPERTY).isNull())))
                .setBody(header(connection1Name))
                .setHeader("con1Credentials", header(connection1CredentialsName))
                .to(SyncAction.delete.getCamelUri())
                .bean(ShareSyncActivityService.class, "registerDeleteActivity(${header.sync.activity.connection1}, ${header." + connection1Name + "})")
                .endChoice().end()

                //second connection. after action of sync
                .choice()
                .when(and(simple("${header." + connection2Name + ".isMarkedForDeletion()}"), and(exchangeProperty(EXCEPTION_IN_NODE1_PROPERTY).isNull(), exchangeProperty(EXCEPTION_IN_NODE2_PROPERTY).isNull())))
                .setBody(header(connection2Name))
                .setHeader("con1Credentials", header(connection2CredentialsName))
                .to(SyncAction.delete.getCamelUri())
                .bean(ShareSyncActivityService.class, "registerDeleteActivity(${header.sync.activity.connection2}, ${header." + connection2Name + "})")
                .endChoice().end()
                .end()

                .setProperty(EXCEPTION_IN_NODE1_PROPERTY, simple("${exchangeProperty.ShareSyncAggregator.getAndResetFoundProperty1(${exchange})}"))
                .setProperty(EXCEPTION_IN_NODE2_PROPERTY, simple("${exchangeProperty.ShareSyncAggregator.getAndResetFoundProperty2(${exchange})}"))
                .removeProperty("ShareSyncAggregator") //reset the aggregator before the second split


                //for every child in file/folder 2 in folder 2 do:
                .split(header(getChildrenFolderHeaderName2))
                .aggregationStrategy(new CollectPropertyForLaterUseAggregator(getParentFolderHeaderName2, EXCEPTION_IN_NODE2_PROPERTY))
                .setHeader(connection2Name).body()
                .setHeader(connection1Name).method("shareSyncUtil", "findInListByName(${header." + getChildrenFolderHeaderName1 + "},${header." + connection2Name + ".nameUnchecked})")
                .process(new UseOriginalMessagePreProcessor())

                .choice()
                .when(and(header(connection1Name).isNull(), simple("${header." + connection2Name + "} is '" + SyncFile.class.getName() + "'")))
                .log(LoggingLevel.DEBUG, MISSING_EXISTS + FOR + "${header." + connection1Name + "},${header." + connection2Name + "}")
                .to(missingExistsFileRule)
                .endChoice()
                .when(and(header(connection1Name).isNull(), simple("${header." + connection2Name + "} is '" + SyncFolder.class.getName() + "'")))
                .log(LoggingLevel.DEBUG, MISSING_EXISTS + FOR + "${header." + connection1Name + "},${header." + connection2Name + "}")
                .to(missingExistsFolderRule)
                .endChoice()
                .otherwise().log(LoggingLevel.DEBUG, "nothing for ${header." + connection1Name + "},${header." + connection2Name + "}").stop()
                .endChoice().end()

                .choice()
                .when(header("ExceptionOccurred").isEqualTo(Boolean.TRUE))
                .to(errorRoute)
                .removeHeader("ExceptionOccurred")
                .removeProperty(Exchange.EXCEPTION_CAUGHT)
                .setProperty(EXCEPTION_IN_NODE2_PROPERTY, constant(Boolean.TRUE))
                .end()

                .process(new UseOriginalMessagePostProcessor())

                .choice()
                .when(and(simple("${header." + connection2Name + "} is '" + SyncFolder.class.getName() + "'"), exchangeProperty(EXCEPTION_IN_NODE2_PROPERTY).isNull()))
                .enrich(shareSyncDoRecursion, new FindPropertyUseOldMessageAggregationStrategy(EXCEPTION_IN_NODE2_PROPERTY))
                .endChoice().end()

                .choice()
                .when(and(simple("${header." + connection2Name + ".isMarkedForDeletion()}"), exchangeProperty(EXCEPTION_IN_NODE2_PROPERTY).isNull()))
                .setBody(header(connection2Name))
                .setHeader("con1Credentials", header(connection2CredentialsName))
                .to(SyncAction.delete.getCamelUri())
                .bean(ShareSyncActivityService.class, "registerDeleteActivity(${header.sync.activity.connection2}, ${header." + connection2Name + "})")
                .endChoice().end()

                .end()

                .choice()
                .when(exchangeProperty(EXCEPTION_IN_NODE2_PROPERTY).isNotEqualTo(Boolean.TRUE))
                .setProperty(EXCEPTION_IN_NODE2_PROPERTY, simple("${exchangeProperty.ShareSyncAggregator.getAndResetFoundProperty1(${exchange})}"))
                .endChoice().end()

                .removeProperty("ShareSyncAggregator")

                .log("Executed sync for folders ${header." + getParentFolderHeaderName1 + "} - ${header." + getParentFolderHeaderName2 + "}");
    }

    // Builds the root folder node for a connection from its typed configuration. FTP, FTPS and
    // SFTP get an FTPSyncFolder over the relative base folder. SecuRoom gets a folder addressed by
    // dataroom or folder id. The file system gets its base path wrapped by shareSyncUtil. The
    // switch expression has no default, so adding a connection type stops this from compiling
    // until a case is added. Each cast assumes the configuration object matches the type; a
    // mismatch throws ClassCastException while the routes are being configured.
    private SyncFolder getBaseFolder(final ConnectionConfiguration conCfg1) {
        return switch (conCfg1.getType()) {
            case FTPS, FTP, SFTP -> {
                FTPComponentConfiguration config1 = ((FTPComponentConfiguration) conCfg1.getConfiguration());
                yield new FTPSyncFolder("", true, config1.getRelativeBaseFolder());
            }
            case SECU_ROOM -> {
                SecuRoomComponentConfiguration config1 = ((SecuRoomComponentConfiguration) conCfg1.getConfiguration());
                yield new SecuRoomSyncFolder(config1.getDataroomOrFolderId(), null, "");
            }
            case FILE_SYSTEM -> {
                FileSystemComponentConfiguration config1 = ((FileSystemComponentConfiguration) conCfg1.getConfiguration());
                yield shareSyncUtil.wrapFolderSystemPath(config1.getBaseFolderPath());
            }
        };
    }

    @Override
    public List<ShareSyncConfiguration> getConfigurations() {
        return shareSyncConfigurationHolder.getConfigurations();
    }

    @Override
    public String getID() {
        return "Share Sync";
    }

    // Enablement follows only the holder's license flag, not whether any configuration exists.
    @Override
    public boolean isEnable() {
        return shareSyncConfigurationHolder.isLicensed();
    }

    // Logs each of the six rule lists under its own heading, one line per rule via toString. The
    // order here differs from the order in which the rule routes are built, which does not affect
    // routing.
    private void printRules(final ShareSyncConfiguration shareSyncConfiguration, final String currentIteratedRoute) {
        log.info("############# Rules for ShareSync Route \"{}\" #############", currentIteratedRoute);

        log.info("##### File exists-missing rules:");
        shareSyncConfiguration.getFileExistsMissingRules().forEach(rule -> log.info(rule.toString()));
        log.info("##### File exists-exist rules:");
        shareSyncConfiguration.getFileExistsExistsRules().forEach(rule -> log.info(rule.toString()));
        log.info("##### File missing-exists rules:");
        shareSyncConfiguration.getFileMissingExistsRules().forEach(rule -> log.info(rule.toString()));
        log.info("##### Folder exists-missing rules:");
        shareSyncConfiguration.getFolderExistsMissingRules().forEach(rule -> log.info(rule.toString()));
        log.info("##### Folder exists-exists rules:");
        shareSyncConfiguration.getFolderExistsExistsRules().forEach(rule -> log.info(rule.toString()));
        log.info("##### Folder missing-exists rules:");
        shareSyncConfiguration.getFolderMissingExistsRules().forEach(rule -> log.info(rule.toString()));
    }


}
