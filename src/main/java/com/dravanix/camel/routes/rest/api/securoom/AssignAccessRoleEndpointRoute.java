/*
 * Exposes a POST REST operation that assigns a named access role to users on a SecuTransfer
 * dataroom or folder and answers 204 with no body. The REST side binds the JSON request to
 * AssignAccessRole and forwards it to an internal processing route. That route copies three
 * request fields into the headers the dravanix-securoom assignAccessRole operation reads, then calls
 * it. It then clears all headers, empties the body and sets the HTTP status.
 */
package com.dravanix.camel.routes.rest.api.securoom;

import com.dravanix.camel.config.rest.api.securoom.AssignAccessRoleEndpointConfiguration;
import com.dravanix.camel.model.rest.AssignAccessRole;
import com.dravanix.camel.routes.helper.RestHelper;

import java.net.HttpURLConnection;

import lombok.RequiredArgsConstructor;

import org.apache.camel.Exchange;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.rest.RestBindingMode;

@RequiredArgsConstructor
public class AssignAccessRoleEndpointRoute extends RouteBuilder {

    private static final String ROUTE_ID = "AssignAccessRole";

    private final AssignAccessRoleEndpointConfiguration configuration;

    @Override
    public void configure() throws Exception {
        final var url = this.configuration.getUrl();
        final var uri = RestHelper.processingRouteUrl(ROUTE_ID, url);

        // The 204 passed here is the same code the processing route sets explicitly, so the
        // declared responses and the actual reply agree.
        RestHelper.updateWithDefaultReturnCodes(
                        rest(url)
                                .post()
                                .id(RestHelper.restRouteId(ROUTE_ID, url))
                                .description("Assigns an access role to users for a specific dataroom or folder. "
                                        + "Note: For encrypted datarooms, access roles can only be assigned at the dataroom level, "
                                        + "not to individual folders.")
                                .bindingMode(RestBindingMode.json)
                                .consumes("application/json")
                                .type(AssignAccessRole.class),
                        HttpURLConnection.HTTP_NO_CONTENT,
                        "Successfully assigned the access role to the users")
                .to(uri);

        // The request field userEmail is copied under the header name userEmails, which is the
        // name the component call reads. removeHeaders must run before the response code is set:
        // reversing them would remove the 204 and leave the status to the REST layer. The log runs
        // while the parentId header is still set.
        from(uri)
                .routeId(RestHelper.processingRouteId(ROUTE_ID, url))
                // Store all required info for the dravanix-securoom component
                .setHeader("parentId", simple("${body.dataroomOrFolderId}"))
                .setHeader("accessRoleName", simple("${body.accessRoleName}"))
                .setHeader("userEmails", simple("${body.userEmail}"))

                // Assign the access role via the dravanix-securoom component
                .toD("dravanix-securoom://assignAccessRole?serverUri=RAW(%s)&userIdentifier=RAW(%s)"
                        .formatted(this.configuration.getDravanixServerUrl(), this.configuration.getDravanixUser()))
                .log("Assigned access role to users for dataroom or folder ${header.parentId}")

                .removeHeaders("*")
                .setBody(constant(null))
                // For REST api to set 204 response code
                .setHeader(Exchange.HTTP_RESPONSE_CODE, constant(HttpURLConnection.HTTP_NO_CONTENT));
    }
}
