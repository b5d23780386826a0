/*
 * Carries the operation, server URI and user identifier for a fetch route; only the operation is
 * null-checked by Lombok, so the URI and identifier may stay null.
 */
package com.dravanix.camel.component.configuration;

import java.net.URI;

import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

import org.apache.camel.spi.UriParams;

@UriParams
@ToString
@EqualsAndHashCode(callSuper = true)
public class FetchConfiguration extends DeliveryRouteConfiguration {
    public FetchConfiguration(@NonNull final DeliveryOperation operation, final URI serverUri, final String userIdentifier) {
        this.setOperation(operation);
        this.setServerUri(serverUri);
        this.setUserIdentifier(userIdentifier);
    }
}
