/*
 * Builds a Camel route fragment that updates SecuTransfer users from an incoming message.
 * configureRoute extracts one or more user identifiers from the message body with the
 * TemplateParserHandler. For each identifier it builds a user DTO through UserHelper, fetches the
 * existing user, copies its uuid over and validates the result. It then sends the user to the
 * dravanix-admin-user endpoint for group assignment, update, an optional forced password change and
 * an optional password change. Every endpoint URI comes from
 * populateDravanixUriWithConnectionSettings, so all calls share the configured server URL and admin
 * user, and intermediate state lives in exchange properties named by the public constants.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.component.admin.user.configuration.UserAdminOperation;
import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.UpdateSecuTransferUserConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;
import com.dravanix.camel.routes.helper.UserHelper;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.support.builder.PredicateBuilder;

/**
 * See {@link UpdateSecuTransferUserConfiguration}.
 */
@SuppressFBWarnings(
            value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
            justification = "False positive, as the circular dependency in the configuration is only a getter with the class and not value")
public class UpdateSecuTransferUserComponent extends RouteComponentBuilder<UpdateSecuTransferUserConfiguration> {

    /** The name of the camel property containing the configuration object. */
    public static final String CONFIGURATION_PROPERTY = "Configuration";
    /** The name of the camel property containing the user identifiers parsed from the message content. */
    public static final String IDENTIFIER_PROPERTY = "IdentifierProperty";
    /** The name of the camel property containing the SecuTransfer user. */
    public static final String USER_TO_UPDATE_PROPERTY = "userToUpdate";
    /** The name of the camel property containing the existing SecuTransfer user. */
    public static final String USER_EXISTING_PROPERTY = "userExisting";

    /**
     * Constructor for the target system component.
     *
     * @param routeName name of the route.
     * @param componentType type of the component, must match the configuration.
     * @param priority priority of the route.
     * @param group group of the route.
     * @param description description of the integration route.
     * @param category category of the route.
     * @param configuration config for the route.
     * @param routeUtil common routes tools.
     */
    public UpdateSecuTransferUserComponent(@NonNull final String routeName, @NonNull final ComponentType componentType, final Integer priority, final String group,
            final String description, final String category, @NonNull final UpdateSecuTransferUserConfiguration configuration, @NonNull final RouteUtil routeUtil) {
        // Passes every argument unchanged to RouteComponentBuilder; the configuration supplies the
        // server URL, admin user, identifier template and password flag read when the route is
        // built.
        super(routeName, componentType, priority, group, description, category, configuration, routeUtil);
    }

    /**
     * Exchange properties set at the start are read later by bean and simple expressions by name,
     * so the constants and the literal names OriginalMessageBody and
     * TemplateParserHandlerTargetString must match what those helpers read. Configuration values
     * wrapped in constant() are read once when the route is built, so changes to forceNewPassword
     * or propertyToFindUsers only take effect after the route is rebuilt. If parsing yields an
     * empty list, the outer choice has no otherwise branch and the message passes through without
     * any user call.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // Each dravanix-admin-user call replaces the body, which is why the body is reset from
        // USER_TO_UPDATE_PROPERTY before the group, update and password steps. The split uses
        // stopOnException, so a failure for one identifier ends the remaining ones: for
        // identifiers [a, b, c], an error while handling b means c is never looked up. Groups are
        // assigned only when userGroupNames is not empty, and the password step runs only when the
        // password is neither null nor an empty string. Each inner choice is closed right after
        // its branch, and the trailing end calls close the split and the outer choice.
        return getRouteUtil()
                .<ProcessorDefinition<?>>from(this)

                // store original body
                .setProperty("OriginalMessageBody", body())

                // store configuration for ease of access
                .setProperty(CONFIGURATION_PROPERTY, constant(getConfiguration()))

                // initialize the TemplateParserHandler fields we can
                .setProperty("TemplateParserHandlerTargetString", constant(getConfiguration().getPropertyToFindUsers()))

                // parse the template to get the user identifiers
                .setProperty(IDENTIFIER_PROPERTY, method(TemplateParserHandler.class, "substituteUsingTemplateParserCreatedFromBody"))

                // ensure we have a collection of values to process
                .setProperty(IDENTIFIER_PROPERTY, method(RouteUtil.class, "objectToListCollection(${exchangeProperty." + IDENTIFIER_PROPERTY + "})"))

                // check if the parsing was successful
                .choice().when(simple("${exchangeProperty." + IDENTIFIER_PROPERTY + ".size()} > 0"))

                // process each identifier on its own
                .split(simple("${exchangeProperty." + IDENTIFIER_PROPERTY + "}")).stopOnException()

                // create the SecuTransfer user DTO
                .setProperty(USER_TO_UPDATE_PROPERTY,
                        method(UserHelper.class, String.format("createUserDTO(${exchangeProperty.OriginalMessageBody},${exchangeProperty.%s},propertyToFindUsers,${body})",
                                CONFIGURATION_PROPERTY)))

                // look up the existing user from SecuTransfer
                .to(populateDravanixUriWithConnectionSettings("get"))

                // store the user in the exchange property
                .setProperty(USER_EXISTING_PROPERTY, body())

                // take over the uuid of the existing user
                .bean(UserHelper.class, String.format("updateUuid(${exchangeProperty.%s},${exchangeProperty.%s})", USER_TO_UPDATE_PROPERTY, USER_EXISTING_PROPERTY))

                // validate the user for any missing required fields
                .bean(UserHelper.class, String.format("validateUser(${exchangeProperty.%s})", USER_TO_UPDATE_PROPERTY))

                // set the body to the user we want to update
                .setBody(exchangeProperty(USER_TO_UPDATE_PROPERTY))

                // check if the user belongs to a group
                .choice().when(PredicateBuilder.not(simple("${body.userGroupNames.empty}")))

                // assign if it does
                .to(populateDravanixUriWithConnectionSettings(UserAdminOperation.GROUPS.toString()))

                // close the group choice
                .endChoice()
                .end()

                // set the body to the user we want to update
                .setBody(exchangeProperty(USER_TO_UPDATE_PROPERTY))

                // update the user
                .to(populateDravanixUriWithConnectionSettings(UserAdminOperation.UPDATE.toString()))

                // optionally force a new password later additionally
                .choice().when(constant(getConfiguration().isForceNewPassword()))
                .to(populateDravanixUriWithConnectionSettings(UserAdminOperation.FORCE_PASSWORD_CHANGE.toString())).endChoice().end()

                // set the body to the user we want to update
                .setBody(exchangeProperty(USER_TO_UPDATE_PROPERTY))

                // update the password if one is set
                .choice().when(PredicateBuilder.not(simple(String.format("%1$s == null || %1$s == ''", "${body.password}")))).to(populateDravanixUriWithConnectionSettings(UserAdminOperation.PASSWORD.toString())).endChoice().end()

                // close the split and the choices
                .end().endChoice().end().end();

    }


    /**
     * Helper method to create the base DravaNix URI Camel component with all the needed settings.
     * 
     * @param operation the operation that should be applied to the user
     * @return The base SecuTransfer user camel component url
     */
    private String populateDravanixUriWithConnectionSettings(final String operation) {

        // Builds the dravanix-admin-user endpoint URI for one operation. For the operation get, the
        // result starts with dravanix-admin-user:get followed by the serverUri and userIdentifier
        // options. Both values are wrapped in RAW() so Camel passes them unchanged instead of
        // reading characters such as & or + as URI syntax. The other callers pass
        // UserAdminOperation.toString(), so their path segment is whatever that enum returns.
        return String.format("dravanix-admin-user:%s?serverUri=RAW(%s)&userIdentifier=RAW(%s)", operation, getConfiguration().getDravanixServerUrl(),
                getConfiguration().getAdminUser());
    }
}
