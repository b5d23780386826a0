/*
 * Keeps, per ShareSync route name, the route's configuration, an optional activity collector and a
 * flag that data changed during the current run. A route must be registered first. Execution
 * enrichment then puts a ConnectionIdentifier for each connection into message headers, and sync
 * steps pass those back to the register methods. The success handler reads the log, and
 * resetActivities clears flag and collector between runs. All state sits in concurrent collections
 * shared across routes.
 */
package com.dravanix.camel.routes.sharesync.activity;

import com.dravanix.camel.config.sharesync.ShareSyncConfiguration;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.model.sync.SyncNode;
import com.dravanix.camel.route.RouteUtil;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import lombok.AccessLevel;
import lombok.Getter;

import org.apache.camel.Body;
import org.apache.camel.Header;
import org.apache.camel.Message;
import org.springframework.stereotype.Component;

@Component
public class ShareSyncActivityService {

    public static final String CON_1_IDENTIFIER_HEADER = "sync.activity.connection1";
    public static final String CON_2_IDENTIFIER_HEADER = "sync.activity.connection2";

    @Getter(AccessLevel.PROTECTED)
    private final Map<String, ShareSyncConfiguration> shareSyncRoutes = new ConcurrentHashMap<>();
    @Getter(AccessLevel.PROTECTED)
    private final Map<String, ActivityLogCollector> activityLogCollectors = new ConcurrentHashMap<>();
    /**
     * Route names that saw a download or delete since their last resetActivities, tracked even
     * when activity logging is off.
     */
    private final Set<String> executionsWithDataChange = new CopyOnWriteArraySet<>();

    /**
     * Register a ShareSync Route that will be executed and needs activity logging.
     */
    public boolean registerShareSyncRouteForActivityLogging(ShareSyncConfiguration config) {
        var routeName = routeName(config);
        // The config is stored before the logging check, so header enrichment and
        // isActivityLoggingEnabled also work for routes without a success handler.
        shareSyncRoutes.put(routeName, config);

        if (!isActivityLoggingEnabled(routeName)) {
            return false;
        }

        // With collectFileNames set, the collector stores node names per slot; otherwise it only
        // counts. The connection names become the collector's identifiers, matching those later
        // put into headers.
        if (config.getSuccessHandler().isCollectFileNames()) {
            activityLogCollectors.put(routeName, ActivityLogCollector.createAdvancedActivityLogCollector(config.getConnection1().getName(), config.getConnection2().getName()));
        } else {
            activityLogCollectors.put(routeName, ActivityLogCollector.createSimpleActivityLogCollector(config.getConnection1().getName(), config.getConnection2().getName()));
        }

        return true;
    }

    public static String routeName(ShareSyncConfiguration config) {
        return config.getName();
    }


    // ENRICH ACTIVITY

    /**
     * Enrich the Message with Share Sync information
     */
    public void registerShareSyncExecutionForActivityLogging(Message message, @Header(value = "RouteName") String routeName) {
        // Steps pass these ConnectionIdentifier records back to the register methods, which ties
        // each action to this route and connection.
        message.setHeader(CON_1_IDENTIFIER_HEADER, getConnection1Identifier(routeName));
        message.setHeader(CON_2_IDENTIFIER_HEADER, getConnection2Identifier(routeName));
    }

    private ConnectionIdentifier getConnection1Identifier(String routeName) {
        return new ConnectionIdentifier(routeName, shareSyncRoutes.get(routeName).getConnection1().getName());
    }

    private ConnectionIdentifier getConnection2Identifier(String routeName) {
        return new ConnectionIdentifier(routeName, shareSyncRoutes.get(routeName).getConnection2().getName());
    }


    // REGISTER AND GET ACTIVITY LOG

    public void registerDownloadActivity(ConnectionIdentifier connectionIdentifier, SyncNode node) {
        // The change flag is set before the collector lookup, so hasDataChanged turns true even
        // when no collector exists. A null identifier changes nothing.
        markDataChanged(connectionIdentifier);

        var activityLogCollector = findActivityLogCollector(connectionIdentifier);
        activityLogCollector.ifPresent(collector -> collector.registerDownloadAction(connectionIdentifier.connectionIdentifier, node));
    }

    public void registerDeleteActivity(ConnectionIdentifier connectionIdentifier, SyncNode node) {
        markDataChanged(connectionIdentifier);

        var activityLogCollector = findActivityLogCollector(connectionIdentifier);
        activityLogCollector.ifPresent(collector -> collector.registerDeleteAction(connectionIdentifier.connectionIdentifier, node));
    }

    private void markDataChanged(ConnectionIdentifier connectionIdentifier) {
        if (connectionIdentifier != null) {
            executionsWithDataChange.add(connectionIdentifier.routeName);
        }
    }

    public boolean hasDataChanged(String routeName) {
        return executionsWithDataChange.contains(routeName);
    }

    /**
     * Returns empty for a null identifier or for a route without a success handler. Otherwise a
     * collector must already exist, since Optional.of rejects null.
     */
    private Optional<ActivityLogCollector> findActivityLogCollector(ConnectionIdentifier connectionIdentifier) {
        if (connectionIdentifier == null) {
            return Optional.empty();
        }

        if (isActivityLoggingEnabled(connectionIdentifier.routeName)) {
            return Optional.of(activityLogCollectors.get(connectionIdentifier.routeName));
        }

        return Optional.empty();
    }

    /**
     * Routes without a success handler always report false, so the success handler's choice sends
     * no mail for them.
     */
    public boolean hasActivityBeenLogged(String routeName) {
        if (!isActivityLoggingEnabled(routeName)) {
            return false;
        }

        return activityLogCollectors.get(routeName).hasActivityBeenLogged();
    }

    public void updateMailWithActivityLog(@Body Mail mail, String routeName) {
        if (!isActivityLoggingEnabled(routeName)) {
            return;
        }

        var logCollector = activityLogCollectors.get(routeName);
        // Adds the eight sync.con… entries from getActivityLog to the mail.
        RouteUtil.updateMailWithProperties(mail, logCollector.getActivityLog());

    }

    /**
     * Clears the change flag and resets every slot. A route with no collector only has its flag
     * removed.
     */
    public void resetActivities(@Header(value = "RouteName") String routeName) {
        executionsWithDataChange.remove(routeName);
        var activityLogCollector = activityLogCollectors.get(routeName);
        if (activityLogCollector != null) {
            activityLogCollector.reset();
        }
    }

    /**
     * Logging is on exactly when the stored config has a success handler. The route must be
     * registered, because the lookup result is dereferenced.
     */
    private boolean isActivityLoggingEnabled(String routeName) {
        return shareSyncRoutes.get(routeName).getSuccessHandler() != null;
    }

    public record ConnectionIdentifier(String routeName, String connectionIdentifier) { }
}
