/*
 * Exposes a configured URL as an HTTP DELETE endpoint that removes a user from one SecuRoom
 * Dataroom entirely. The REST definition is registered through RestHelper with a 204 success code
 * and forwards to an internal processing route. That route invokes dravanix-securoom
 * revokeAllAccessOfUser with the configured server and user, and then returns an empty 204
 * response. SecuroomRestRoute builds one instance per configured entry.
 */
package com.dravanix.camel.routes.rest.api.securoom;

import com.dravanix.camel.config.rest.api.securoom.RevokeAllAccessOfUserEndpointConfiguration;
import com.dravanix.camel.routes.helper.RestHelper;

import java.net.HttpURLConnection;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.apache.camel.Exchange;
import org.apache.camel.builder.RouteBuilder;

@RequiredArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class RevokeAllAccessOfUserEndpointRoute extends RouteBuilder {
    private static final String ROUTE_ID = "RevokeAllAccessOfUser";

    RevokeAllAccessOfUserEndpointConfiguration configuration;

    @Override
    public void configure() throws Exception {
        final String url = configuration.getUrl();
        final String processingUrl = RestHelper.processingRouteUrl(ROUTE_ID, url);

        RestHelper.updateWithDefaultReturnCodes(rest(url).delete()
                .id(RestHelper.restRouteId(ROUTE_ID, url))
                .description("Revokes all access rights of a user in a SecuRoom Dataroom. This means the user is fully removed from the Dataroom and will not have any access anymore.")
                .param().name("userEmail").description("The E-Mail of the user to revoke all access for").endParam()
                .param().name("targetDataroomId").description("The unique identifier of the Dataroom to revoke all access for").endParam(),
                HttpURLConnection.HTTP_NO_CONTENT,
                "Successfully revoked all access rights of the user in the Dataroom"
        ).to(processingUrl);

        from(processingUrl)
                .routeId(RestHelper.processingRouteId(ROUTE_ID, url))
                .setHeader("userEmail", header("userEmail"))
                .setHeader("targetDataroomId", header("targetDataroomId"))
                .toD("dravanix-securoom://revokeAllAccessOfUser?serverUri=RAW(" + configuration.getDravanixServerUrl() + ")&userIdentifier=RAW(" + configuration.getDravanixUser() + ")")
                .log("Revoked all access rights of user ${header.userEmail} for dataroom ${header.targetDataroomId}")
                .removeHeaders("*")
                .setBody(constant(null))
                .setHeader(Exchange.HTTP_RESPONSE_CODE, constant(HttpURLConnection.HTTP_NO_CONTENT)); // 204 No Content
    }
}
