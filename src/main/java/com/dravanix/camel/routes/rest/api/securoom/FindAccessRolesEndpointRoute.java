/*
 * Exposes a GET REST operation that lists the access roles on a SecuTransfer dataroom or folder,
 * including roles inherited from parents, as a JSON array. The operation forwards to an internal
 * processing route. That route copies the dataroomOrFolderId parameter into the
 * targetDataroomOrFolderId header and calls the dravanix-securoom findAccessRoles operation. It then
 * maps the returned AssignedAccessRoleGQL list to RestAccessRole objects through the static helper
 * below.
 */
package com.dravanix.camel.routes.rest.api.securoom;

import com.dravanix.camel.config.rest.api.securoom.FindAccessRolesEndpointConfiguration;
import com.dravanix.camel.model.rest.RestAccessRole;
import com.dravanix.camel.routes.helper.RestHelper;
import com.dravanix.sdk.graphql.generated.AssignedAccessRoleGQL;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.apache.camel.Body;
import org.apache.camel.TypeConverter;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.rest.RestBindingMode;

@RequiredArgsConstructor
public class FindAccessRolesEndpointRoute extends RouteBuilder {

    public static final String ROUTE_ID = "FindAccessRoles";

    private final FindAccessRolesEndpointConfiguration configuration;

    @Override
    public void configure() throws Exception {
        final var url = this.configuration.getUrl();
        final var uri = RestHelper.processingRouteUrl(ROUTE_ID, url);

        RestHelper.updateWithDefaultReturnCodes(
                rest(url)
                        .get()
                        .id(RestHelper.restRouteId(ROUTE_ID, url))
                        .description("Finds all access roles for the given Dataroom or Folder, which includes access roles inherited by parent folders/dataroom.")
                        .param()
                        .name("dataroomOrFolderId")
                        .description("The unique identifier of the Dataroom or Folder to find access roles for.")
                        .endParam()
                        .bindingMode(RestBindingMode.json)
                        .produces("application/json")
                        .outType(RestAccessRole[].class),
                "Successfully found access roles for the given Dataroom or Folder")
                .to(uri);

        // The helper is invoked by name through this instance. Camel binds the component's reply
        // to the @Body list and supplies the context's TypeConverter for the TypeConverter
        // parameter. The log uses the copied header, so it runs before removeHeaders.
        from(uri)
                .routeId(RestHelper.processingRouteId(ROUTE_ID, url))
                .setHeader("targetDataroomOrFolderId", header("dataroomOrFolderId"))
                .toD("dravanix-securoom://findAccessRoles?serverUri=RAW(%s)&userIdentifier=RAW(%s)"
                        .formatted(this.configuration.getDravanixServerUrl(), this.configuration.getDravanixUser()))
                .bean(this, "convertToRestAccessRoleList")
                .log("Found access roles for dataroom or folder ${header.targetDataroomOrFolderId}")
                .removeHeaders("*");
    }

    // Converts the GraphQL access roles into their REST representation
    protected static List<RestAccessRole> convertToRestAccessRoleList(@Body List<AssignedAccessRoleGQL> body, TypeConverter converter) {
        // Each element goes through the registered converter one by one, and the list keeps the
        // order of the reply, so an empty reply gives an empty array. Stream.toList returns an
        // unmodifiable list, and a null body would throw here.
        return body.stream().map(e -> converter.convertTo(RestAccessRole.class, e)).toList();
    }
}
