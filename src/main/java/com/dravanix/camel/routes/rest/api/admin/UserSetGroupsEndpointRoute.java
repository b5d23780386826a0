/*
 * Exposes a POST REST operation that replaces a SecuTransfer user's group membership with the list
 * of group names in the JSON request, answering with the updated user. The REST declaration
 * forwards to an internal processing route identified via RestHelper. That route keeps the request
 * in an exchange property and fetches the user through the dravanix-admin-user component. It then
 * hands the user and the whole name list to UserHelper.setGroupsOnUser in one call, instead of one
 * call per name. The result goes back through the component's groups operation and is converted to
 * RestUser.
 */
package com.dravanix.camel.routes.rest.api.admin;

import com.dravanix.camel.config.rest.api.admin.UserSetGroupsEndpointConfiguration;
import com.dravanix.camel.model.rest.RestGroupList;
import com.dravanix.camel.model.rest.RestUser;
import com.dravanix.camel.routes.helper.RestHelper;
import com.dravanix.camel.routes.helper.UserHelper;

import lombok.RequiredArgsConstructor;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.rest.RestBindingMode;

@RequiredArgsConstructor
public class UserSetGroupsEndpointRoute extends RouteBuilder {

    public static final String ROUTE_ID = "UserSetGroups";
    /**
     * The request is stored here because the following get call replaces the body with the user,
     * while the helper call and the log still need the group names.
     */
    private static final String GROUP_NAMES_PROPERTY = "GroupNamesFromApi";

    private final UserSetGroupsEndpointConfiguration configuration;

    @Override
    public void configure() throws Exception {
        // Route ids and the internal URI depend on ROUTE_ID as well as this url, so two endpoints
        // sharing a url but with different ROUTE_IDs still get separate processing routes.
        final var url = this.configuration.getUrl();
        final var uri = RestHelper.processingRouteUrl(ROUTE_ID, url);

        RestHelper.updateWithDefaultReturnCodes(
                rest(url)
                        .post()
                        .id(RestHelper.restRouteId(ROUTE_ID, url))
                        .description(
                                "Updates the groups of a user on the SecuTransfer server to exactly match the given groups. It is removed from all groups not in the rest call and added to all groups it has not assigned yet. Make sure, that the given user group names exist on the SecuTransfer server")
                        .param()
                        .name("uuid")
                        .description("Uniquely identifies the user whose groups should be updated")
                        .endParam()
                        .bindingMode(RestBindingMode.json)
                        .consumes("application/json")
                        .type(RestGroupList.class)
                        .produces("application/json")
                        .outType(RestUser.class),
                "Successfully updated the users groups")
                .to(uri);

        // The bean call binds the fetched user from the body to the first parameter through the
        // asterisk, and the stored groupNames list to the second. A non-void return value becomes
        // the body sent to the groups operation; a void method leaves the user as body. An empty
        // name list is passed to the helper unchanged, so what it means depends on
        // setGroupsOnUser. The log prints the stored request, not the converted user's groups.
        from(uri)
                .routeId(RestHelper.processingRouteId(ROUTE_ID, url))
                // First store the api response to get a representation the input groups
                // We need this to be later in the route
                .setProperty(GROUP_NAMES_PROPERTY)
                .body()

                // Retrieve the user
                .to("dravanix-admin-user:get?serverUri=RAW(%s)&userIdentifier=RAW(%s)"
                        .formatted(this.configuration.getDravanixServerUrl(), this.configuration.getDravanixUser()))

                // Set the groups on the user
                .bean(UserHelper.class, "setGroupsOnUser(*,${exchangeProperty." + GROUP_NAMES_PROPERTY + ".groupNames})")
                // Update the user in the SecuTransfer server
                .to("dravanix-admin-user:groups?serverUri=RAW(%s)&userIdentifier=RAW(%s)"
                        .formatted(this.configuration.getDravanixServerUrl(), this.configuration.getDravanixUser()))
                .convertBodyTo(RestUser.class)
                .log(LoggingLevel.INFO,
                        "Successfully set groups on user ${exchangeProperty." + GROUP_NAMES_PROPERTY
                        + "} with result ${body}");
    }
}
