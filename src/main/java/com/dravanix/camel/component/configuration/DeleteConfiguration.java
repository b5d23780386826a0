/*
 * Carries the settings of a delete endpoint, with no fields beyond the inherited operation, server
 * URI and user identifier.
 */
package com.dravanix.camel.component.configuration;

import java.net.URI;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

import org.apache.camel.spi.UriParams;

@EqualsAndHashCode(callSuper = true)
@Data
@UriParams
public class DeleteConfiguration extends DeliveryRouteConfiguration {

    /**
     * All three arguments are null-checked by Lombok, so a missing one throws NullPointerException
     * before any setter runs.
     */
    public DeleteConfiguration(@NonNull DeliveryOperation operation, @NonNull URI serverUri, @NonNull String userIdentifier) {
        super();
        this.setOperation(operation);
        this.setServerUri(serverUri);
        this.setUserIdentifier(userIdentifier);

    }

}
