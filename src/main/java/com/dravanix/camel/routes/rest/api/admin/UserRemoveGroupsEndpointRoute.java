/*
 * Exposes a DELETE REST operation that takes a JSON list of group names and removes a SecuTransfer
 * user from each of those groups, answering with the updated user as JSON. The REST declaration
 * only forwards to an internal processing route whose URI and id RestHelper derives from ROUTE_ID
 * and the configured url. The processing route keeps the request in one exchange property and the
 * user fetched through dravanix-admin-user in another. It runs UserHelper.removeGroupFromUser once
 * per group name, then writes the user back through the groups operation. The reply is converted
 * to RestUser.
 */
package com.dravanix.camel.routes.rest.api.admin;

import com.dravanix.camel.config.rest.api.admin.UserRemoveGroupsEndpointConfiguration;
import com.dravanix.camel.model.rest.RestGroupList;
import com.dravanix.camel.model.rest.RestUser;
import com.dravanix.camel.routes.helper.RestHelper;
import com.dravanix.camel.routes.helper.UserHelper;

import lombok.RequiredArgsConstructor;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.rest.RestBindingMode;

@RequiredArgsConstructor
public class UserRemoveGroupsEndpointRoute extends RouteBuilder {

    public static final String ROUTE_ID = "UserRemoveGroup";
    /**
     * Captures the request body before the get call overwrites it; the split and the closing log
     * both read groupNames or the whole list from here.
     */
    private static final String GROUP_NAMES_PROPERTY = "GroupNamesFromApi";
    /**
     * Keeps the fetched user across the split, whose per-item bodies are group names, so that each
     * removal and the final write-back see one user object.
     */
    private static final String USER_PROPERTY = "SecuTransferUser";

    private final UserRemoveGroupsEndpointConfiguration configuration;

    @Override
    public void configure() throws Exception {
        final var url = this.configuration.getUrl();
        final var uri = RestHelper.processingRouteUrl(ROUTE_ID, url);

        RestHelper.updateWithDefaultReturnCodes(
                rest(url)
                        .delete()
                        .id(RestHelper.restRouteId(ROUTE_ID, url))
                        .description(
                                "Removes a user from some groups on the SecuTransfer server. Make sure, that the given user group names exist on the SecuTransfer server")
                        .param()
                        .name("uuid")
                        .description("Uniquely identifies the user whose groups should be updated")
                        .endParam()
                        .bindingMode(RestBindingMode.json)
                        .consumes("application/json")
                        .type(RestGroupList.class)
                        .produces("application/json")
                        .outType(RestUser.class),
                "Successfully removed user from the given groups")
                .to(uri);

        // Each split iteration calls removeGroupFromUser with the stored user and a single group
        // name; three names mean three calls, in list order. Because the property refers to the
        // user object rather than a copy, setBody after end() sends whatever state the helper left
        // on it. With an empty list no helper call happens and the fetched user is written back as
        // it was. An exception from the helper or either component call stops the route before the
        // conversion and log.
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

                // Remove every group from the user
                .split(simple("${exchangeProperty." + GROUP_NAMES_PROPERTY + ".groupNames}"))
                .bean(UserHelper.class,
                        "removeGroupFromUser(${exchangeProperty." + USER_PROPERTY + "},${body})")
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
                        "Successfully removed user from groups ${exchangeProperty." + GROUP_NAMES_PROPERTY
                        + "} with result ${body}");
    }
}
