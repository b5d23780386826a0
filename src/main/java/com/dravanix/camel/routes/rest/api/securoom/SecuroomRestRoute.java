/*
 * Registers the SecuRoom REST endpoints at startup, creating one route builder for each entry in
 * each list of SecuRoomRestConfiguration. As a Spring component it is the shown place where the
 * per-endpoint builders, which carry no such annotation, get created. While its own configure
 * runs, it adds them through the ModelCamelContext plugin of the injected CamelContext. When the
 * configuration is not licensed, nothing is registered, so none of these endpoints exist.
 */
package com.dravanix.camel.routes.rest.api.securoom;

import com.dravanix.camel.config.rest.api.securoom.SecuRoomRestConfiguration;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.ModelCamelContext;
import org.springframework.stereotype.Component;

@Component
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
@Slf4j
public class SecuroomRestRoute extends RouteBuilder {
    private final CamelContext camelContext;
    private final SecuRoomRestConfiguration configuration;

    @Override
    public void configure() throws Exception {
        // This is checked before any list is read, so an unlicensed setup registers none of the
        // seven endpoint kinds, however many entries are configured.
        if (!configuration.isLicensed()) {
            log.info("Not starting Rest SecuRoom Routes, because they are disabled in the configuration");
            return;
        }

        // This builder defines no routes of its own; every endpoint is added through this
        // ModelCamelContext view of the context.
        final var contextPlugin = camelContext.getCamelContextExtension()
                .getContextPlugin(ModelCamelContext.class);

        // Each list is walked in order and every entry yields its own builder, so two entries give
        // two independent endpoints, while an empty list adds none of that kind.
        for (var createDataroomConfig : configuration.getCreateDataroom()) {
            // dynamically create route for each config
            contextPlugin.addRoutes(new CreateDataroomEndpointRoute(createDataroomConfig));
        }

        for (var createFolderConfig : configuration.getCreateFolder()) {
            // dynamically create route for each config
            contextPlugin.addRoutes(new CreateFolderEndpointRoute(createFolderConfig));
        }

        for (var assignAccessRoleConfig : configuration.getAssignAccessRole()) {
            // dynamically create route for each config
            contextPlugin.addRoutes(new AssignAccessRoleEndpointRoute(assignAccessRoleConfig));
        }

        for (var revokeAllAccessOfUserConfig : configuration.getRevokeAllAccessOfUser()) {
            // dynamically create route for each config
            contextPlugin.addRoutes(new RevokeAllAccessOfUserEndpointRoute(revokeAllAccessOfUserConfig));
        }

        for (var revokeAccessForFolderConfig : configuration.getRevokeAccessForFolder()) {
            // dynamically create route for each config
            contextPlugin.addRoutes(new RevokeAccessForFolderEndpointRoute(revokeAccessForFolderConfig));
        }

        for (var findAccessRolesConfig : configuration.getFindAccessRoles()) {
            // dynamically create route for each config
            contextPlugin.addRoutes(new FindAccessRolesEndpointRoute(findAccessRolesConfig));
        }

        for (var fileActivityReportForDataroomConfig : configuration.getFileActivityReportForDataroom()) {
            // dynamically create route for each config
            contextPlugin.addRoutes(new FileActivityReportForDataroomEndpointRoute(fileActivityReportForDataroomConfig));
        }
    }
}
