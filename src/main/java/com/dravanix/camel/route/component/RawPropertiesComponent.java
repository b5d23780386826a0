/*
 * Builds a route that copies a fixed set of properties from the configuration onto every mail
 * passing through it.
 */
package com.dravanix.camel.route.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.component.RawPropertiesConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;

import lombok.NonNull;

import org.apache.camel.model.ProcessorDefinition;

/**
 * This component assigns constant properties to a mail.
 * <p>
 *
 * @see RawPropertiesConfiguration
 */
public class RawPropertiesComponent extends RouteComponentBuilder<RawPropertiesConfiguration> {

    /**
     * Exchange property that exposes the configuration to the simple expression in the bean call.
     */
    private static final String CONFIGURATION_PROPERTY = "configuration";

    public RawPropertiesComponent(
            @NonNull String routeName,
            @NonNull ComponentType componentType,
            Integer order,
            String description,
            String documentationId,
            String label,
            @NonNull RawPropertiesConfiguration configuration,
            @NonNull RouteUtil routeUtil) {
        super(routeName, componentType, order, description, documentationId, label, configuration, routeUtil);
    }

    @Override
    public ProcessorDefinition<?> configureRoute() throws Exception {
        // The same configuration instance is stored on each exchange, and getAllProperties() is
        // evaluated per exchange through simple. Its result is passed, together with the body, to
        // RouteUtil.updateMailWithProperties.
        return this.getRouteUtil()
                .from(this)
                .setProperty(CONFIGURATION_PROPERTY, constant(this.getConfiguration()))
                .bean(
                        RouteUtil.class,
                        "updateMailWithProperties(${body},${exchangeProperty."
                                + CONFIGURATION_PROPERTY + ".getAllProperties()})");
    }
}
