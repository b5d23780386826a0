/*
 * Exposes a POST REST operation that creates a folder inside a given dataroom or folder on the
 * SecuTransfer server and answers with the created folder as JSON. The bound FolderForCreate
 * request is forwarded to an internal processing route. That route turns the request's name and
 * parentDataroomOrFolderId into the name and parentId headers for the dravanix-securoom createFolder
 * operation. It then converts the reply to RestFolder.
 */
package com.dravanix.camel.routes.rest.api.securoom;

import com.dravanix.camel.config.rest.api.securoom.CreateFolderEndpointConfiguration;
import com.dravanix.camel.model.rest.FolderForCreate;
import com.dravanix.camel.model.rest.RestFolder;
import com.dravanix.camel.routes.helper.RestHelper;

import lombok.RequiredArgsConstructor;

import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.rest.RestBindingMode;

@RequiredArgsConstructor
public class CreateFolderEndpointRoute extends RouteBuilder {

    private static final String ROUTE_ID = "CreateFolder";

    private final CreateFolderEndpointConfiguration configuration;

    @Override
    public void configure() throws Exception {
        final var url = this.configuration.getUrl();
        final var uri = RestHelper.processingRouteUrl(ROUTE_ID, url);

        RestHelper.updateWithDefaultReturnCodes(
                rest(url)
                        .post()
                        .id(RestHelper.restRouteId(ROUTE_ID, url))
                        .description("Creates a folder in the given Dataroom/Folder on the SecuTransfer server.")
                        .bindingMode(RestBindingMode.json)
                        .consumes("application/json")
                        .type(FolderForCreate.class)
                        .produces("application/json")
                        .outType(RestFolder.class),
                "Successfully created the folder in the Dataroom/Folder")
                .to(uri);

        // Unlike the dataroom route, this call also passes escapeInvalidCharacters=true to the
        // component. serverUri and userIdentifier are wrapped in RAW so that Camel does not
        // URI-encode the configured values. The conversion happens before removeHeaders, and the
        // log, at the default level, shows the converted folder.
        from(uri)
                .routeId(RestHelper.processingRouteId(ROUTE_ID, url))
                // Store all required info for the dravanix-securoom component
                .setHeader("name", simple("${body.name}"))
                .setHeader("parentId", simple("${body.parentDataroomOrFolderId}"))
                // Create folder via the dravanix-securoom component
                .toD("dravanix-securoom://createFolder?serverUri=RAW(%s)&userIdentifier=RAW(%s)&escapeInvalidCharacters=true"
                        .formatted(this.configuration.getDravanixServerUrl(), this.configuration.getDravanixUser()))
                .convertBodyTo(RestFolder.class)
                .removeHeaders("*")
                .log("Created Folder on SecuTransfer server ${body}");
    }
}
