/*
 * configure runs a fixed sequence. It stops when isEnable is false, and stops with a warning when
 * there are no configurations. Otherwise it runs executeOnce, then calls configureForEach for each
 * configuration with a route id that must be unique. Subclasses supply the id, the configurations,
 * the enable flag and the per-configuration route.
 */
package com.dravanix.camel.routes.base;

import com.dravanix.camel.config.IterableConfiguration;
import com.dravanix.sdk.base.api.exception.DRAVANIXConfigurationException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.camel.builder.RouteBuilder;

public abstract class IteratingRouteBuilder<T extends IterableConfiguration> extends RouteBuilder {

    /**
     * Collects the route ids built so far by this builder, so a repeated id is caught.
     */
    private final Set<String> usedRouteIds = new HashSet<>();

    public abstract String getID();

    public boolean useRouteName() {
        return true;
    }

    public abstract List<T> getConfigurations();

    public abstract void configureForEach(T config, String routeId) throws Exception;

    public abstract boolean isEnable();

    @SuppressFBWarnings(
            value = "ACEM_ABSTRACT_CLASS_EMPTY_METHODS",
            justification = "We don't want this to be abstract, because a subclass can optionally implement " +
                    "this method. If it doesn't no action will happen")
    public void executeOnce() throws Exception {}

    @Override
    public final void configure() throws Exception {
        if (!isEnable()) {
            log.info("Not starting iterable routes \"{}\", because they are disabled in the configuration", getID());
            return;
        }

        List<T> configs = getConfigurations();

        if (configs == null || configs.isEmpty()) {
            log.warn("Could not find any configurations for routes \"{}\"", getID());
            return;
        }

        // Runs only when the builder is enabled and has at least one configuration.
        executeOnce();

        for (T routeConfiguration : configs) {
            // With getID "A" and identifier "x", the id is "A x". When useRouteName returns false,
            // it is just "x".
            String routeId = useRouteName() ? getID() + " " + routeConfiguration.getUniqueIdentifiable() : routeConfiguration.getUniqueIdentifiable();
            if (usedRouteIds.contains(routeId)) {
                // The exception aborts the configuration. Routes from configurations earlier in
                // the loop have already been defined by then.
                throw new DRAVANIXConfigurationException(DRAVANIXConfigurationException.ExceptionType.NON_UNIQUE_ITERABLE_ID,
                        "Non unique identifier for route: " + routeConfiguration.getUniqueIdentifiable() + ". " +
                            "Make sure to provide a unique identifier.");
            }
            usedRouteIds.add(routeId);

            configureForEach(routeConfiguration, routeId);
        }
    }
}
