/*
 * Registers the user REST endpoints at startup: when UserRestConfiguration is licensed, every
 * entry in its download amounts list becomes its own DeliveryDownloadAmountsEndpointRoute, added
 * through the ModelCamelContext plugin of the injected context.
 */
package com.dravanix.camel.routes.rest.api.user;

import com.dravanix.camel.config.rest.api.user.UserRestConfiguration;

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
public class UserRestRoute extends RouteBuilder {
    private final CamelContext camelContext;
    private final UserRestConfiguration configuration;

    @Override
    public void configure() throws Exception {
        // Returning here means no download amounts endpoint is created, regardless of how many
        // entries are configured.
        if (!configuration.isLicensed()) {
            log.info("Not starting Rest User Routes, because they are disabled in the configuration");
            return;
        }

        final var contextPlugin = camelContext.getCamelContextExtension()
                .getContextPlugin(ModelCamelContext.class);

        // An empty list adds no routes; each entry becomes an independent endpoint with its own
        // url.
        for (var loginConfiguration : configuration.getDownloadAmounts()) {
            // dynamically create route for each download amounts config
            contextPlugin.addRoutes(new DeliveryDownloadAmountsEndpointRoute(loginConfiguration));
        }
    }
}
