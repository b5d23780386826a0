/*
 * Exposes a POST REST operation that creates a dataroom for the configured SecuTransfer user and
 * answers with the created dataroom as JSON. The request is bound to DataroomForCreate and
 * forwarded to an internal processing route. That route passes its name and encrypted fields as
 * headers to the dravanix-securoom createDataroom operation. It then converts the component's reply
 * to RestDataroom.
 */
package com.dravanix.camel.routes.rest.api.securoom;

import com.dravanix.camel.config.rest.api.securoom.CreateDataroomEndpointConfiguration;
import com.dravanix.camel.model.rest.DataroomForCreate;
import com.dravanix.camel.model.rest.RestDataroom;
import com.dravanix.camel.routes.helper.RestHelper;

import lombok.RequiredArgsConstructor;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.rest.RestBindingMode;

@RequiredArgsConstructor
public class CreateDataroomEndpointRoute extends RouteBuilder {

    private static final String ROUTE_ID = "CreateDataroom";

    private final CreateDataroomEndpointConfiguration configuration;

    @Override
    public void configure() throws Exception {
        final var url = this.configuration.getUrl();
        final var uri = RestHelper.processingRouteUrl(ROUTE_ID, url);

        RestHelper.updateWithDefaultReturnCodes(
                rest(url)
                        .post()
                        .id(RestHelper.restRouteId(ROUTE_ID, url))
                        .description("Creates a Dataroom for the configured user on the SecuTransfer server.")
                        .bindingMode(RestBindingMode.json)
                        .consumes("application/json")
                        .type(DataroomForCreate.class)
                        .produces("application/json")
                        .outType(RestDataroom.class),
                "Successfully created the Dataroom for the user")
                .to(uri);

        // The simple expressions call the body's getters when the header is set, so the headers
        // keep their values after the component replaces the body. removeHeaders comes after the
        // conversion and before the reply, so neither request headers nor headers the component
        // added end up in the HTTP response. The INFO log shows the converted RestDataroom.
        from(uri)
                .routeId(RestHelper.processingRouteId(ROUTE_ID, url))
                // Store all required info for the dravanix-securoom component
                .setHeader("name", simple("${body.name}"))
                .setHeader("encrypted", simple("${body.encrypted}"))
                // Create dataroom via the dravanix-securoom component
                .toD("dravanix-securoom://createDataroom?serverUri=RAW(%s)&userIdentifier=RAW(%s)"
                        .formatted(this.configuration.getDravanixServerUrl(), this.configuration.getDravanixUser()))
                .convertBodyTo(RestDataroom.class)
                .removeHeaders("*")
                .log(LoggingLevel.INFO, "Created Dataroom on SecuTransfer server ${body}");
    }
}
