/*
 * Contract for one configured route component: it validates itself into the shared assertion,
 * names the builder class that turns it into route parts, and declares the roles and data types it
 * supports.
 */
package com.dravanix.camel.config;

import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;

import java.util.Set;

import lombok.NonNull;

public interface RouteComponentConfiguration {

    void doValidate(ConfigurationUtil configurationUtil, RouteDataType routeDataType, AssertComponentConfiguration assertConfiguration);

    @NonNull
    Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass();

    @NonNull
    Set<ComponentType> supportedComponentTypes();

    @NonNull
    Set<RouteDataType> supportedDataTypes();
}
