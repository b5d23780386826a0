/*
 * Exposes a configured URL as an HTTP DELETE endpoint that withdraws one user's rights on a single
 * SecuRoom folder. configure builds the REST definition and hands it to RestHelper with the 204
 * success code and message. It then forwards matching requests to an internal processing URL
 * derived from ROUTE_ID and the configured url. That second route calls the dravanix-securoom
 * revokeAccessForFolder operation and shapes an empty 204 reply. SecuroomRestRoute creates one
 * instance per configuration entry.
 */
package com.dravanix.camel.routes.rest.api.securoom;

import com.dravanix.camel.config.rest.api.securoom.RevokeAccessForFolderEndpointConfiguration;
import com.dravanix.camel.routes.helper.RestHelper;

import java.net.HttpURLConnection;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.apache.camel.Exchange;
import org.apache.camel.builder.RouteBuilder;

@RequiredArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class RevokeAccessForFolderEndpointRoute extends RouteBuilder {
    private static final String ROUTE_ID = "RevokeAccessForFolder";

    RevokeAccessForFolderEndpointConfiguration configuration;

    @Override
    public void configure() throws Exception {
        final String url = configuration.getUrl();
        final String processingUrl = RestHelper.processingRouteUrl(ROUTE_ID, url);

        RestHelper.updateWithDefaultReturnCodes(rest(url).delete()
                .id(RestHelper.restRouteId(ROUTE_ID, url))
                .description("Revokes a user\u2019s access rights for a specific folder in a SecuRoom Dataroom, while their access to other areas remains unchanged unless separately revoked. Explicit permissions on subfolders are not removed; only the rights assigned directly to the targeted folder are withdrawn.")
                .param().name("userEmail").description("The E-Mail of the user to revoke access for").endParam()
                .param().name("targetFolderId").description("The unique identifier of the folder to revoke access for").endParam(),
                HttpURLConnection.HTTP_NO_CONTENT,
                "Successfully revoked access rights for the user in the specified folder of the Dataroom"
        ).to(processingUrl);

        from(processingUrl)
                .routeId(RestHelper.processingRouteId(ROUTE_ID, url))
                .setHeader("userEmail", header("userEmail"))
                .setHeader("targetFolderId", header("targetFolderId"))
                .toD("dravanix-securoom://revokeAccessForFolder?serverUri=RAW(" + configuration.getDravanixServerUrl() + ")&userIdentifier=RAW(" + configuration.getDravanixUser() + ")")
                .log("Revoked access rights of user ${header.userEmail} for folder ${header.targetFolderId}")
                .removeHeaders("*")
                .setBody(constant(null))
                .setHeader(Exchange.HTTP_RESPONSE_CODE, constant(HttpURLConnection.HTTP_NO_CONTENT)); // 204 No Content
    }
}
