/*
 * Builds a route step that creates a user account for each identifier taken from the message,
 * calling dravanix-admin-user endpoints with the server URL and admin user from the configuration.
 * The identifier list comes from propertyToFindUsers, substituted by the template parser against
 * the body and turned into a list. Each entry is split off, made into a user object by UserHelper,
 * validated, and checked for existence by address and by username. Only users not found are
 * created, given their groups and, if configured, forced to change password. The helper direct
 * routes for the checks and the group update are registered as a side effect of configureRoute.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.component.admin.user.configuration.UserAdminOperation;
import com.dravanix.camel.component.admin.user.exception.UserNotFoundException;
import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.CreateSecuTransferUserConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;
import com.dravanix.camel.routes.helper.UserHelper;
import com.dravanix.camel.utils.ExchangeUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.Predicate;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.support.builder.PredicateBuilder;
import org.apache.commons.lang3.StringUtils;

/**
 * Creates DRAVANIX user using the data in message, based on exchange property
 * {@link com.dravanix.camel.config.component.CreateSecuTransferUserConfiguration#propertyToFindUsers},
 * including all related mappings and transforms
 * and handling based on the {@link com.dravanix.camel.config.component.CreateSecuTransferUserConfiguration#ignoreAlreadyExistingUserError}.
 * The given property might be a list of values, resulting in iteration over multiple users and creation of accounts.
 * <p>
 * Example usage:
 * </p>
 * <pre><code>
 * <p><i>{@code
 * from("route:start")
 *   .process(createUser)
 * }<i></p>
 * </code></pre>
 *
 * @see com.dravanix.camel.config.component.CreateSecuTransferUserConfiguration
 * @see UserHelper
 */
@SuppressFBWarnings(justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value", value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY")
public class CreateSecuTransferUserComponent extends RouteComponentBuilder<CreateSecuTransferUserConfiguration> {


    /**
     * Contains the user object created from the body.
     */
    public static final String CREATED_USER_PROPERTY = "CREATED_USER";
    /**
     * Will contain true/false depending on if the user already exists.
     */
    public static final String EXISTING_USER = "EXISTING_USER";
    /**
     * Contains current configuration.
     *
     * @see com.dravanix.camel.config.component.CreateSecuTransferUserConfiguration
     */
    public static final String CONFIGURATION_PROPERTY = "Configuration";
    /**
     * Property to get identifier field from, e.g. email, username.
     * <p>
     * The value of {@link #IDENTIFIER_PROPERTY} is split and used to create the user objects.
     * </p>
     */
    public static final String IDENTIFIER_PROPERTY = "IdentifierProperty";
    /**
     * Property used for internal processing to hold up the specified groups.
     */
    public static final String GROUPS_PROPERTY = "GroupsProperty";
    private static final String DIRECT = "direct:";


    /**
     * Endpoint for checking if a user exists on DRAVANIX.
     * <p>
     * Expects the user object in the body. An exception is thrown if the user does not yet exist.
     * This is handled by leaving the {@link #EXISTING_USER} property at false.
     * </p>
     */
    protected static final String DIRECT_CHECK_USER_EXISTS = "checkUserExists";
    /**
     * Endpoint to update groups on exchanges body user object.
     */
    protected static final String DIRECT_DO_UPDATE_GROUP = "updateGroups";
    /**
     * Stateless, so one instance serves every exchange of this route.
     */
    private final LogErrorMessagePredicate logErrorMessagePredicate;

    public CreateSecuTransferUserComponent(@NonNull String routeName,
                                           @NonNull ComponentType componentType,
                                           final Integer componentPriority,
                                           final String componentDisplayName,
                                           final String componentDescription,
                                           final String componentCategory,
                                           @NonNull CreateSecuTransferUserConfiguration configuration,
                                           @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, componentPriority, componentDisplayName, componentDescription, componentCategory, configuration, routeUtil);
        this.logErrorMessagePredicate = new LogErrorMessagePredicate();
    }


    /**
     * For route name orders and suffix updateGroups this yields direct:ordersupdateGroups; the
     * route name keeps the URI distinct per component instance.
     */
    private static String buildSubRouteUri(String routeName, final String routeSuffix) {
        return DIRECT + routeName + routeSuffix;
    }


    /**
     * Same inputs as buildSubRouteUri, but readable: orders with checkUserExistsaddress gives the
     * id orders CheckUserExistsaddress.
     */
    private static String buildSubRouteId(String routeName, final String routeSuffix) {
        return routeName + ' ' + StringUtils.capitalize(routeSuffix);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // IDENTIFIER_PROPERTY is set three times: first the raw configured value, then its
        // template substitution, then that result as a list. Each step reads the previous value,
        // so the order matters. The original body is saved because the split replaces the body
        // with each identifier. An empty list skips the whole block, and stopOnException aborts
        // the remaining identifiers once one fails. EXISTING_USER is reset to false per identifier
        // before both checks, so a match by address or by username counts as existing. Groups are
        // saved in GROUPS_PROPERTY before the create call and set back on the body after it, then
        // the group update route runs.
        final ProcessorDefinition<?> definition = getRouteUtil().from(this)
                // START setup variables
                .setProperty("OriginalMessageBody", body())
                .setProperty(CONFIGURATION_PROPERTY, constant(getConfiguration()))
                .setProperty(IDENTIFIER_PROPERTY, constant(getConfiguration().getPropertyToFindUsers()))
                .setProperty(IDENTIFIER_PROPERTY, method(TemplateParserHandler.class,
                        "substituteUsingTemplateParserCreatedFromBody(*,\"${exchangeProperty." + IDENTIFIER_PROPERTY + "}\")"))
                .setProperty(IDENTIFIER_PROPERTY, method(RouteUtil.class, "objectToListCollection(${exchangeProperty." + IDENTIFIER_PROPERTY + "})"))
                // END setup variables

                .choice()
                .when(simple("${exchangeProperty." + IDENTIFIER_PROPERTY + ".size()} > 0"))
                .split(simple("${exchangeProperty." + IDENTIFIER_PROPERTY + "}")).stopOnException()
                // create user from body
                .bean(UserHelper.class, "createUserDTO(${exchangeProperty." + "OriginalMessageBody" + "},${exchangeProperty." + CONFIGURATION_PROPERTY
                + "},propertyToFindUsers,${body})")
                .setProperty(CREATED_USER_PROPERTY, body())


                // pre-checks
                .bean(UserHelper.class, "validateUser")
                .setProperty(EXISTING_USER, constant(Boolean.FALSE))
                .to(checkUserExistsRoute("address"))
                .to(checkUserExistsRoute("username"))

                // run user creation
                .choice().when(PredicateBuilder.not(exchangeProperty(EXISTING_USER)))
                .setBody(exchangeProperty(CREATED_USER_PROPERTY))
                .setProperty(GROUPS_PROPERTY, method(UserHelper.class, "getGroupsFromUser"))
                .to(populateDravanixUriWithConnectionSettings("create"))
                .bean(UserHelper.class, "setGroupsOnUser(*,${exchangeProperty." + GROUPS_PROPERTY + "})")
                .to(buildSubRouteUri(getRouteName(), DIRECT_DO_UPDATE_GROUP))
                .endChoice().end()

                // force password change for newly created users
                .choice()
                .when(PredicateBuilder.and(PredicateBuilder.not(exchangeProperty(EXISTING_USER)), constant(getConfiguration().isForceNewPassword())))
                .to(populateDravanixUriWithConnectionSettings(UserAdminOperation.FORCE_PASSWORD_CHANGE.toString()))
                .endChoice().end()


                // log in warn mode
                .choice()
                .when(logErrorMessagePredicate)
                .log(LoggingLevel.WARN, "User ${body} does already exist ")
                .endChoice()
                .end()
                .end()

                .endChoice()
                .end()

                .end();

        // create route part to update users groups.
        from(buildSubRouteUri(getRouteName(), DIRECT_DO_UPDATE_GROUP)).routeId(buildSubRouteId(getRouteName(), DIRECT_DO_UPDATE_GROUP))
                .choice()
                .when(PredicateBuilder.not(simple("${body.userGroupNames.empty}")))
                .to(populateDravanixUriWithConnectionSettings("groups"))
                .endChoice()
                .end();

        // By this point the check routes and the group update route have been registered through
        // from. The group update skips the groups endpoint when body.userGroupNames is empty.
        return definition;
    }

    /**
     * Registers a helper route for one field and returns its URI, so calling it inside to both
     * defines and targets that route. The field's value is copied from the body into a header of
     * the same name for the get call. On success EXISTING_USER becomes true. A
     * UserNotFoundException is handled by resetException, leaving the property unchanged. The
     * header is removed afterwards either way.
     */
    private String checkUserExistsRoute(String checkField) {
        final String routeUri = buildSubRouteUri(getRouteName(), DIRECT_CHECK_USER_EXISTS + checkField);
        from(routeUri).routeId(buildSubRouteId(getRouteName(), DIRECT_CHECK_USER_EXISTS + checkField))
                .doTry()
                // setup header for user check
                .setHeader(checkField, simple("${body." + checkField + "}"))
                // check with given header
                .to(populateDravanixUriWithConnectionSettings("get"))
                .setProperty(EXISTING_USER, constant(Boolean.TRUE))
                .endDoTry()
                // ignore exception
                .doCatch(UserNotFoundException.class)
                .bean(UserHelper.class, "resetException")
                .end()
                // remove again
                .removeHeader(checkField);
        return routeUri;
    }

    /**
     * The operation name becomes the endpoint path, and RAW passes the server URL and admin user
     * through as written. With operation get, server S and admin user A, the result is
     * dravanix-admin-user:get?serverUri=RAW(S)&userIdentifier=RAW(A).
     */
    private String populateDravanixUriWithConnectionSettings(String routeId) {
        return String.format("dravanix-admin-user:%s?serverUri=RAW(%s)&userIdentifier=RAW(%s)", routeId, getConfiguration().getDravanixServerUrl(),
                getConfiguration().getAdminUser());
    }


    /**
     * Matches only when EXISTING_USER is set and true and ignoreAlreadyExistingUserError is
     * exactly Boolean.FALSE; a null setting does not match, so no warning is logged.
     */
    private static class LogErrorMessagePredicate implements Predicate {
        @Override
        public boolean matches(Exchange exchange) {
            return exchange.getProperty(EXISTING_USER) != null &&
                    ExchangeUtil.getMandatoryPropertyUnchecked(exchange, EXISTING_USER, Boolean.class) &&
                    Boolean.FALSE.equals(ExchangeUtil.getMandatoryPropertyUnchecked(exchange, CONFIGURATION_PROPERTY, CreateSecuTransferUserConfiguration.class)
                            .getIgnoreAlreadyExistingUserError());
        }
    }
}
