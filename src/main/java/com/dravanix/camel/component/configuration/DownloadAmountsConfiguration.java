/*
 * Holds the settings for a download-amounts delivery route: its operation, server URI and user
 * identifier, all set through inherited setters; Lombok rejects any null argument with a
 * NullPointerException.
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
public class DownloadAmountsConfiguration extends DeliveryRouteConfiguration {
    public DownloadAmountsConfiguration(@NonNull final DeliveryOperation operation, @NonNull final URI serverUri, @NonNull final String userIdentifier) {
        this.setOperation(operation);
        this.setServerUri(serverUri);
        this.setUserIdentifier(userIdentifier);
    }
}
