/*
 * Holds the settings for one user endpoint route: the operation taken from the URI path, plus the
 * server URI and user identifier that live in the parent RouteConfiguration.
 */
package com.dravanix.camel.component.configuration;

import java.net.URI;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParams;
import org.apache.camel.spi.UriPath;

/**
 * Represents a route configuration for use in a CamelContext.
 */
@UriParams
@Data
@EqualsAndHashCode(callSuper = true)
public class UserRouteConfiguration extends RouteConfiguration {

    @UriPath(description = "The operation to execute with the component")
    @Metadata(required = true)
    private UserOperation operation;

    /**
     * Lombok adds null checks, so a missing operation, server URI or user identifier throws before
     * any field is assigned; the last two go through inherited setters.
     */
    @Builder
    public UserRouteConfiguration(@NonNull UserOperation operation, @NonNull URI serverUri, @NonNull String userIdentifier) {
        super();

        this.operation = operation;
        this.setServerUri(serverUri);
        this.setUserIdentifier(userIdentifier);
    }
}
