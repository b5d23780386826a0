/*
 * Periodically pulls user records from a configured source, creates or updates each matching user
 * on the DRAVANIX server through the dravanix-admin-user endpoint, and then cleans up managed server
 * users who no longer appear in the source. One timer route drives the run and hands work to
 * direct sub-routes for fetching, create-or-update, create, update, cleanup and deactivation. The
 * sub-routes share state through message headers and exchange properties: the user built from the
 * source row, the server's existing copy, a data-changed flag and a cleanup-changed flag. Cleanup
 * runs only after every source user was processed without error, and a success report is sent only
 * when something actually changed.
 */
package com.dravanix.camel.routes.usersync;

import com.dravanix.camel.component.admin.user.exception.UserNotFoundException;
import com.dravanix.camel.config.usersync.UserCleanupAction;
import com.dravanix.camel.config.usersync.UserSyncConfiguration;
import com.dravanix.camel.config.usersync.UserSyncConfigurationHolder;
import com.dravanix.camel.config.usersync.consumer.ConsumerConfiguration;
import com.dravanix.camel.processor.aggregator.CollectPropertyForLaterUseAggregator;
import com.dravanix.camel.processor.aggregator.ConcatToListAggregator;
import com.dravanix.camel.route.post.ReportManager;
import com.dravanix.camel.routes.base.IteratingRouteBuilder;
import com.dravanix.camel.routes.helper.UserHelper;
import com.dravanix.camel.routes.usersync.transformer.ListToUserTransformerBean;
import com.dravanix.sdk.base.model.dto.UserDTO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.PredicateBuilder;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Spring component whose constructor Lombok generates for the final configuration holder field;
 * the FindBugs suppression is attached to that generated constructor.
 */
@Component
@RequiredArgsConstructor(onConstructor = @__(@SuppressFBWarnings(justification = "generated code")))
public class UserSyncRoute extends IteratingRouteBuilder<UserSyncConfiguration> {
    // Suffix appended to the route id to form the id of the last log step of the main route, so
    // that step can be found by id.
    public static final String ROUTE_CONCLUDED_PROCESSOR = "UserSync Concluded Processor";
    public static final String DEFAULT_POLL_INTERVAL = "5m";
    public static final String MANAGED_USERS_UUIDS_HEADER = "ManagedUsersUuids";
    // Headers 34 to 36 carry the consumer, column-mapping and static-value settings of the current
    // configuration on every exchange of a run.
    public static final String CONSUMER_CONFIGURATION_HEADER = "DravanixConsumerConfiguration";
    public static final String MAPPING_CONFIGURATION_HEADER = "DravanixMappingConfiguration";
    public static final String STATIC_USER_VALUES_HEADER = "DravanixStaticUserValues";
    // Holds the user built from one source row by ListToUserTransformerBean; the create and update
    // sub-routes reset the body from it before each admin call, because each call replaces the
    // body.
    public static final String USER_TO_UPDATE_HEADER = "DravanixUserToUpdate";
    // Holds the server's copy of the user from the "get" call, refreshed after the group and
    // primitive-value updates.
    public static final String EXISTING_USER_HEADER = "DravanixExistingUser";
    // Suffixes 39 to 44 are joined with the route id into direct endpoint URIs and sub-route ids
    // by the two builders below.
    public static final String DIRECT_CONSUMER = "consumer";
    public static final String DIRECT_CREATE_OR_UPDATE_USER = "createOrUpdateUser";
    public static final String DIRECT_CLEANUP_USER = "cleanupUser";
    public static final String DIRECT_DO_UPDATE_USER = "doUpdateUser";
    public static final String DIRECT_DO_CREATE_USER = "doCreateUser";
    public static final String DIRECT_DO_DEACTIVATE_USER = "doDeactivateUser";
    // Name of the timer endpoint that starts each run; its period comes from the configuration's
    // interval.
    private static final String TIMER_ID = "User-Sync";
    // Header read after the create-or-update split; a value other than 0 stops the run before
    // cleanup.
    private static final String USERS_WITH_ERROR_COUNT_HEADER = "DravanixCreateOrUpdateUsersExceptions";
    // Set from the JDBC row count in the consumer sub-route and used only in log messages.
    private static final String USER_COUNT_HEADER = "SyncUserCount";
    private static final String DIRECT = "direct:";
    // Starts as false on each run and becomes true when a user is created or when cleanup deleted
    // or deactivated someone; only when it is true is ReportManager.reportUserSyncSuccess called.
    private static final String DATA_CHANGED_HEADER = "DravanixDataChanged";
    // Set to true by the delete and deactivate steps; after the cleanup split it is read back
    // through the ShareSyncAggregator exchange property, which is then removed.
    private static final String CLEANUP_CHANGED_PROPERTY = "DravanixCleanupChanged";
    // Supplies both the list of sync configurations and the licence flag used by isEnable.
    private final UserSyncConfigurationHolder userSyncConfigurationHolder;

    // Joins prefix, route id and suffix without a separator, e.g. route id "Sync1" and "consumer"
    // give "direct:Sync1consumer".
    private static String buildSubRouteUri(String originalRouteId, String subRouteId) {
        return DIRECT + originalRouteId + subRouteId;
    }

    // Gives a readable sub-route id, e.g. "Sync1" and "consumer" give "Sync1 Consumer";
    // StringUtils.capitalize only uppercases the first character.
    public static String buildSubRouteId(String originalRouteId, String subRouteId) {
        return originalRouteId + " " + StringUtils.capitalize(subRouteId);
    }

    // Builds an admin endpoint URI for one operation; with server S and admin A, "get" yields
    // "dravanix-admin-user:get?serverUri=RAW(S)&userIdentifier=RAW(A)", where Camel's RAW(...) passes
    // the values without URI encoding.
    public static String populateDravanixUriWithConnectionSettings(String operation, UserSyncConfiguration config) {
        return String.format("dravanix-admin-user:%s?serverUri=RAW(%s)&userIdentifier=RAW(%s)",
                operation, config.getDravanixServerUrl(), config.getAdminUser());
    }

    @Override
    public void executeOnce() throws Exception {
        // Exceptions are not marked handled, so they still propagate to the doTry blocks and the
        // caller, and the exhausted-retry message is logged at DEBUG only. Defined once, before
        // the routes of all configurations.
        onException(Exception.class).handled(false).retriesExhaustedLogLevel(LoggingLevel.DEBUG);
    }

    @Override
    public void configureForEach(final UserSyncConfiguration config, final String originalRouteId) throws Exception {
        //Sync users
        from("timer://" + TIMER_ID + "?period=" + config.getInterval())
                .routeId(originalRouteId)
                .log(LoggingLevel.INFO, "Starting user sync")
                .setHeader(CONSUMER_CONFIGURATION_HEADER, constant(config.getConsumer()))
                .setHeader(MAPPING_CONFIGURATION_HEADER, constant(config.getColumnToUserPropertyMappings()))
                .setHeader(STATIC_USER_VALUES_HEADER, constant(config.getStaticUserValues()))
                .setHeader("OriginalRouteID", constant(originalRouteId))
                .setHeader("ExecutionStartedAt", () -> System.currentTimeMillis())
                .setHeader(DATA_CHANGED_HEADER, constant(Boolean.FALSE))

                //Fetch users from Consumer
                .to(buildSubRouteUri(originalRouteId, DIRECT_CONSUMER))
                .log(LoggingLevel.INFO, "Found ${header." + USER_COUNT_HEADER + "} users to sync")

                //Create/Update users
                .split(body(), new ConcatToListAggregator(USERS_WITH_ERROR_COUNT_HEADER, DATA_CHANGED_HEADER))
                .doTry()
                .to(buildSubRouteUri(originalRouteId, DIRECT_CREATE_OR_UPDATE_USER))
                .endDoTry()
                .doCatch(Exception.class)
                .log(LoggingLevel.ERROR, "Error resolving user ${body}: ${exception} -> ${exception?.cause}")
                .end()
                .end()

                //Check on successful create/update
                .choice()
                .when(header(USERS_WITH_ERROR_COUNT_HEADER).isEqualTo(0))
                .log(LoggingLevel.INFO, "Successfully created/updated ${header." + USER_COUNT_HEADER + "}")
                .endChoice()
                .otherwise()
                .log(LoggingLevel.ERROR, "Tried to create/update ${header." + USER_COUNT_HEADER
                        + "} users, but got ${header." + USERS_WITH_ERROR_COUNT_HEADER + "} error(s). No cleanup checks will be done until these errors are resolved!")
                //Still report the changes made so far
                .choice()
                .when(header(DATA_CHANGED_HEADER).isEqualTo(true))
                .bean(ReportManager.class, "reportUserSyncSuccess")
                .endChoice()
                .end()
                .stop() //Never cleanup if there are problems with the sync
                .endChoice().end()

                //Cleanup users
                .setHeader(MANAGED_USERS_UUIDS_HEADER, method(UserHelper.class, "getAllUuids"))
                .to(populateDravanixUriWithConnectionSettings("getall", config))
                .split(body(), new CollectPropertyForLaterUseAggregator("OriginalRouteID", CLEANUP_CHANGED_PROPERTY))
                .choice()
                .when(PredicateBuilder.and(
                        method(UserHelper.class, "hasUserManagedGroup(*," + config.getManagedGroup() + ")"),
                        PredicateBuilder.not(method(UserHelper.class, "isUserInUuidList")))
                )
                .to(buildSubRouteUri(originalRouteId, DIRECT_CLEANUP_USER))
                .endChoice()
                .end()
                .end()

                .setProperty(CLEANUP_CHANGED_PROPERTY, simple("${exchangeProperty.ShareSyncAggregator.getAndResetFoundProperty1(${exchange})}"))
                .removeProperty("ShareSyncAggregator")

                .choice()
                .when(exchangeProperty(CLEANUP_CHANGED_PROPERTY).isEqualTo(true))
                .setHeader(DATA_CHANGED_HEADER, constant(true))
                .endChoice()
                .end()

                .choice()
                .when(header(DATA_CHANGED_HEADER).isEqualTo(true))
                .bean(ReportManager.class, "reportUserSyncSuccess")
                .endChoice()
                .end()

                .log(LoggingLevel.INFO, "Checked all ${header.loadedUsers} dravanix users for cleanup")
                .id(originalRouteId + ROUTE_CONCLUDED_PROCESSOR);

        //Create/Update User
        from(buildSubRouteUri(originalRouteId, DIRECT_CREATE_OR_UPDATE_USER))
                .routeId(buildSubRouteId(originalRouteId, DIRECT_CREATE_OR_UPDATE_USER))
                .setHeader(USER_TO_UPDATE_HEADER, method(ListToUserTransformerBean.class))
                .setHeader("username", simple("${header." + USER_TO_UPDATE_HEADER + ".getUsername()}"))
                .setHeader("address", simple("${header." + USER_TO_UPDATE_HEADER + ".getAddress()}"))
                .doTry()
                .bean(UserHelper.class, "validateForUserGet")
                .to(populateDravanixUriWithConnectionSettings("get", config))
                .setHeader(EXISTING_USER_HEADER, body())

                .choice()
                .when(method(UserHelper.class, "hasUserManagedGroup(*," + config.getManagedGroup() + ")"))
                .to(buildSubRouteUri(originalRouteId, DIRECT_DO_UPDATE_USER))
                .endChoice()
                .otherwise()
                .throwException(IllegalStateException.class, "User ${body.identifier} is not a managed user. Make sure the correct group is assigned to all to be synced users: \"" + config.getManagedGroup() + "\"")
                .endChoice()
                .end()

                .endDoTry()
                .doCatch(UserNotFoundException.class)
                .bean(UserHelper.class, "resetException")
                .to(buildSubRouteUri(originalRouteId, DIRECT_DO_CREATE_USER))
                .end();

        //Consumer
        from(buildSubRouteUri(originalRouteId, DIRECT_CONSUMER))
                .routeId(buildSubRouteId(originalRouteId, DIRECT_CONSUMER))
                .choice()
                .when(constant(config.getConsumer().getType() == ConsumerConfiguration.ConsumerType.DATABASE))
                .enrich("direct:UserSyncJdbcConsumer")
                .setHeader(USER_COUNT_HEADER, header("CamelJdbcRowCount"))
                .endChoice()
                .otherwise()
                .throwException(IllegalStateException.class, "Unknown Consumer Type: " + config.getConsumer().getType())
                .endChoice()
                .end();

        //Cleanup User
        from(buildSubRouteUri(originalRouteId, DIRECT_CLEANUP_USER))
                .routeId(buildSubRouteId(originalRouteId, DIRECT_CLEANUP_USER))
                .choice()
                .when(constant(config.getUserCleanupAction() == UserCleanupAction.DELETE))
                .to(populateDravanixUriWithConnectionSettings("delete", config))
                .setProperty(CLEANUP_CHANGED_PROPERTY, constant(true))
                .log(LoggingLevel.INFO, "Deleted user ${body.identifier}")
                .endChoice()
                .when(constant(config.getUserCleanupAction() == UserCleanupAction.DEACTIVATE))
                .to(buildSubRouteUri(originalRouteId, DIRECT_DO_DEACTIVATE_USER))
                .endChoice()
                .when(constant(config.getUserCleanupAction() == UserCleanupAction.IGNORE))
                //Do nothing
                .log(LoggingLevel.DEBUG, "Ignoring user ${body.identifier} for user cleanup")
                .endChoice()
                .otherwise()
                .throwException(IllegalStateException.class, "Unknown operation for cleanup action: " + config.getUserCleanupAction())
                .endChoice()
                .end();

        //Deactivate User
        from(buildSubRouteUri(originalRouteId, DIRECT_DO_DEACTIVATE_USER))
                .routeId(buildSubRouteId(originalRouteId, DIRECT_DO_DEACTIVATE_USER))
                .choice()
                .when(PredicateBuilder.not(simple("${body.enabled}")))
                .log(LoggingLevel.DEBUG, "User ${body.identifier} is already deactivated")
                .endChoice()
                .otherwise()
                .process(exchange -> {
                    // Reached only when ${body.enabled} is true; flips the DTO to disabled before
                    // sending it to "update", and getMandatoryBody throws if the body cannot be
                    // converted to UserDTO.
                    exchange.getMessage().getMandatoryBody(UserDTO.class).setEnabled(false);
                })
                .to(populateDravanixUriWithConnectionSettings("update", config))
                .setProperty(CLEANUP_CHANGED_PROPERTY, constant(true))
                .log(LoggingLevel.INFO, "Deactivated user ${body.identifier}")
                .endChoice()
                .end();

        //Create User
        from(buildSubRouteUri(originalRouteId, DIRECT_DO_CREATE_USER))
                .routeId(buildSubRouteId(originalRouteId, DIRECT_DO_CREATE_USER))
                .setBody(header(USER_TO_UPDATE_HEADER))
                .bean(UserHelper.class, "validateUserForCreate")
                .to(populateDravanixUriWithConnectionSettings("create", config)
                        + "&handleUnknownPassword=" + config.isSendEmailForUnknownPassword()
                )
                .setHeader(DATA_CHANGED_HEADER, constant(true))

                .bean(UserHelper.class, "copyGroups(${header." + USER_TO_UPDATE_HEADER + "}, ${body})")
                .bean(UserHelper.class, "addGroupToUser(*," + config.getManagedGroup() + ")")
                .to(populateDravanixUriWithConnectionSettings("groups", config))
                .log(LoggingLevel.INFO, "Created User ${body}");

        //Update User
        from(buildSubRouteUri(originalRouteId, DIRECT_DO_UPDATE_USER))
                .routeId(buildSubRouteId(originalRouteId, DIRECT_DO_UPDATE_USER))
                .bean(UserHelper.class, "updateUuid")
                .setBody(header(USER_TO_UPDATE_HEADER))

                //Groups
                .choice()
                .when(PredicateBuilder.not(simple("${body.userGroupNames.empty}")))
                .bean(UserHelper.class, "addGroupToUser(*," + config.getManagedGroup() + ")")
                .to(populateDravanixUriWithConnectionSettings("groups", config))
                .log(LoggingLevel.DEBUG, "Updated groups for user ${body.identifier}")
                .setHeader(EXISTING_USER_HEADER, body())
                .endChoice()
                .end()

                //Password
                .setBody(header(USER_TO_UPDATE_HEADER))
                .choice()
                .when(simple("${body.password} != null"))
                .to(populateDravanixUriWithConnectionSettings("password", config))
                .log(LoggingLevel.DEBUG, "Update password for user ${body.identifier}")
                .endChoice()
                .end()

                //Primitive values
                .setBody(header(USER_TO_UPDATE_HEADER))
                .bean(UserHelper.class, "validateUser")
                .to(populateDravanixUriWithConnectionSettings("update", config))
                .log(LoggingLevel.DEBUG, "Updated primitive values for user ${body.identifier}")
                .setHeader(EXISTING_USER_HEADER, body());
    }

    @Override
    public List<UserSyncConfiguration> getConfigurations() {
        // Delegates to the holder; each returned configuration is one that configureForEach is
        // written for.
        return this.userSyncConfigurationHolder.getConfigurations();
    }

    @Override
    public String getID() {
        // Fixed identifier of this route builder.
        return "User Sync";
    }

    @Override
    public boolean isEnable() {
        // The route builder reports itself enabled exactly when the configuration holder reports a
        // licence.
        return this.userSyncConfigurationHolder.isLicensed();
    }
}
