/*
 * Collects the route configurations bound from the "routes" properties. Once Spring has built the
 * bean, it checks that route names are unique and then lets each configuration validate and
 * prepare itself against the shared assert configuration.
 */
package com.dravanix.camel.config;

import com.dravanix.camel.config.verification.AssertConfiguration;

import jakarta.annotation.PostConstruct;

import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;

/**
 * Holder for a list of all the route configurations, bound from the "routes" properties.
 */
@Configuration
@ConfigurationProperties("routes")
@DependsOn("QueueStore")
@Data
@AllArgsConstructor
public class RouteConfigurationHolder {

    private final AssertConfiguration assertConfiguration;
    /**
     * Null until binding supplies entries; after the post-construct step it is never null.
     */
    private List<RouteConfiguration> configurations;

    /**
     * Validate and prepare all the configurations inside the list. If no configurations are present, the list is replaced
     * by an empty list.
     */
    @PostConstruct
    public void constructAllConfigurations() {
        // The uniqueness check runs over the whole list before any single route is prepared.
        if (configurations != null) {

            // Make sure all route names are unique
            assertConfiguration.uniqueRouteNames(configurations.stream().map(RouteConfiguration::getName));

            configurations.forEach(routeConfiguration -> routeConfiguration.prepareAndValidate(assertConfiguration));

        } else {
            configurations = Collections.emptyList();
        }
    }

}
