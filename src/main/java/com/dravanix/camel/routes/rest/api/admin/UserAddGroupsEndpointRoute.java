/*
 * Exposes a PUT REST operation that takes a JSON list of group names and adds a SecuTransfer user
 * to each of those groups, answering with the updated user as JSON. configure first declares the
 * REST operation and forwards it to a separate processing route at an internal URI built by
 * RestHelper. That route saves the bound request, fetches the user through the dravanix-admin-user
 * component, and passes every group name to UserHelper. It then writes the user back through the
 * component's groups operation and converts the reply to RestUser. Two exchange properties carry
 * the request and the user past the component calls that overwrite the body.
 */
package com.dravanix.camel.routes.rest.api.admin;

import com.dravanix.camel.config.rest.api.admin.UserAddGroupsEndpointConfiguration;
import com.dravanix.camel.model.rest.RestGroupList;
import com.dravanix.camel.model.rest.RestUser;
import com.dravanix.camel.routes.helper.RestHelper;
import com.dravanix.camel.routes.helper.UserHelper;

import lombok.RequiredArgsConstructor;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.rest.RestBindingMode;

@RequiredArgsConstructor
public class UserAddGroupsEndpointRoute extends RouteBuilder {

    public static final String ROUTE_ID = "UserAddGroup";
    /**
     * Holds the bound RestGroupList; it has to be set before the first component call replaces the
     * body, and the final log reads it again.
     */
    private static final String GROUP_NAMES_PROPERTY = "GroupNamesFromApi";
    /**
     * Holds the user returned by the get call, so every split iteration and the final groups call
     * work on the same user object.
     */
    private static final String USER_PROPERTY = "SecuTransferUser";

    private final UserAddGroupsEndpointConfiguration configuration;

    @Override
    public void configure() throws Exception {
        // Both the REST operation id and the processing route id and URI are derived from ROUTE_ID
        // and this url, which keeps each REST operation tied to its own processing route.
        final var url = this.configuration.getUrl();
        final var uri = RestHelper.processingRouteUrl(ROUTE_ID, url);

        RestHelper.updateWithDefaultReturnCodes(
                rest(url)
                        .put()
                        .id(RestHelper.restRouteId(ROUTE_ID, url))
                        .description(
                                "Adds a user to user groups on the SecuTransfer server. Make sure, that the given user group names exist on the SecuTransfer server")
                        .param()
                        .name("uuid")
                        .description("Uniquely identifies the user whose groups should be updated")
                        .endParam()
                        .bindingMode(RestBindingMode.json)
                        .consumes("application/json")
                        .type(RestGroupList.class)
                        .produces("application/json")
                        .outType(RestUser.class),
                "Successfully added user to given groups")
                .to(uri);

        // In the split each body is one entry of groupNames, so a list of two names gives two
        // addGroupToUser calls with the same stored user. The property holds the user object
        // itself, so any change the helper makes to it is what setBody picks up after end(). An
        // empty groupNames list runs no iteration, and the unchanged user is sent to the groups
        // operation.
        from(uri)
                .routeId(RestHelper.processingRouteId(ROUTE_ID, url))
                // First store the api response to get a representation of the input groups
                // We need this to be later in the route
                .setProperty(GROUP_NAMES_PROPERTY)
                .body()

                // Store the retrieved user
                .to("dravanix-admin-user:get?serverUri=RAW(%s)&userIdentifier=RAW(%s)"
                        .formatted(this.configuration.getDravanixServerUrl(), this.configuration.getDravanixUser()))
                .setProperty(USER_PROPERTY)
                .body()

                // Add every group to the user
                .split(simple("${exchangeProperty." + GROUP_NAMES_PROPERTY + ".groupNames}"))
                .bean(UserHelper.class, "addGroupToUser(${exchangeProperty." + USER_PROPERTY + "},${body})")
                .end()

                // Setup the body for the user api set groups method
                .setBody()
                .exchangeProperty(USER_PROPERTY)

                // Set the user
                .to("dravanix-admin-user:groups?serverUri=RAW(%s)&userIdentifier=RAW(%s)"
                        .formatted(this.configuration.getDravanixServerUrl(), this.configuration.getDravanixUser()))

                // Convert it to the correct return type
                .convertBodyTo(RestUser.class)
                .log(LoggingLevel.INFO,
                        "Successfully added user to groups ${exchangeProperty." + GROUP_NAMES_PROPERTY + "} with result ${body}");
    }
}
