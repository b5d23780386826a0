/*
 * Collects validation errors for one component within one route. Each check rejects the component
 * when its role or the route's data type is missing from the set it is given. The route name and
 * component name fixed at construction feed the prefix built by parseErrorMessage.
 */
package com.dravanix.camel.config.verification;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ErrorCollectingAssert;
import com.dravanix.camel.model.RouteDataType;

import java.util.Set;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Protected constructor, so instances come from this package or subclasses, as in
 * AssertConfiguration.validateComponent.
 */
@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
public class AssertComponentConfiguration extends ErrorCollectingAssert {
    private final String routeName;
    private final RouteDataType routeDataType;
    private final ComponentType componentType;
    private final String componentName;

    /**
     * For route "orders", component "db" and message "bad", this yields: Route "orders" =>
     * Component "db" => bad.
     */
    @Override
    protected String parseErrorMessage(String errorMessage) {
        return "Route \"" + routeName + "\" => Component \"" + componentName + "\" => " + errorMessage;
    }

    public void validateSupportComponentType(Set<ComponentType> supportedComponentTypes) {
        // An empty set rejects every component type.
        if (!supportedComponentTypes.contains(componentType)) {
            rawRejectWithMessage("Component \"" + componentName + "\" can not be used as a \"" + componentType + "\". This component can be used as " + supportedComponentTypes);
        }
    }

    public void validateSupportDataType(Set<RouteDataType> supportedRouteDataTypes) {
        if (!supportedRouteDataTypes.contains(routeDataType)) {
            rawRejectWithMessage("Component \"" + componentName + "\" can not be used in a route with data type " + routeDataType);
        }
    }
}
