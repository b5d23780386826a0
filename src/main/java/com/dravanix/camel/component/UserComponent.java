/*
 * Turns an "dravanix-user:<operation>" endpoint URI into a UserEndpoint. createEndpoint builds a
 * UserRouteConfiguration from the path and the parameter map, lets Camel bind the parameters onto
 * it, and then hands it to the endpoint. Only the RELEASE operation yields a configuration. Any
 * other name is rejected with OperationNotSupportedException before an endpoint exists.
 */
package com.dravanix.camel.component;

import com.dravanix.camel.component.configuration.UserOperation;
import com.dravanix.camel.component.configuration.UserRouteConfiguration;
import com.dravanix.camel.component.util.ComponentUtil;

import java.util.Map;

import javax.naming.OperationNotSupportedException;

import org.apache.camel.Endpoint;
import org.apache.camel.spi.annotations.Component;
import org.apache.camel.support.DefaultComponent;

/**
 * Represents the component that manages {@link UserEndpoint}.
 */
@Component("dravanix-user")
public class UserComponent extends DefaultComponent {
    protected UserRouteConfiguration createConfiguration(String remaining, Map<String, Object> parameters) throws OperationNotSupportedException {
        // The path is upper-cased, so "release" and "Release" both resolve to RELEASE.
        final String name = remaining.toUpperCase();

        // Checked first so that findByOperation below is only called with a name it knows.
        if (!UserOperation.operationExists(name)) {
            throw new OperationNotSupportedException("Unknown operation for delivery component: " + name);
        }

        final UserOperation operation = UserOperation.findByOperation(name);

        return switch(operation) {
            case RELEASE -> UserRouteConfiguration.builder()
                    .operation(operation)
                    .serverUri(ComponentUtil.toNullableURI(parameters.get("serverUri")))
                    .userIdentifier(ComponentUtil.toString(parameters.get("userIdentifier")))
                    .build();
            default -> throw new OperationNotSupportedException("Unknown operation for delivery component: " + name);
        };
    }

    @Override
    protected Endpoint createEndpoint(String uri, String remaining, Map<String, Object> parameters) throws Exception {
        final UserRouteConfiguration configuration = this.createConfiguration(remaining, parameters);
        // Runs after the builder has read serverUri and userIdentifier from the same map, so those
        // options are applied onto the configuration a second time through Camel's property
        // binding.
        setProperties(configuration, parameters);

        return new UserEndpoint(uri, this, configuration);
    }

}
