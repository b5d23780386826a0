/*
 * Carries one route component as it is bound from the configuration file: the component type name
 * and its untyped settings. RouteComponentConfigurationStrategy turns it into the typed
 * configuration class registered for that type.
 */
package com.dravanix.camel.config.strategy;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class RouteComponentConfigurationHolder {

    /**
     * The name or one of the alternative names of a RouteConfigurationType, compared without
     * regard to case
     */
    private String type;

    /**
     * The raw, not yet typed configuration values of the component
     */
    private Map<String, Object> configuration;
}
