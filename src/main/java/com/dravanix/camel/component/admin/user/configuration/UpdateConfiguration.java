/*
 * Configuration for the UPDATE operation, with no extra URI parameters. Construction presets the
 * operation and fails with NullPointerException when the server URI or user identifier is null.
 */
package com.dravanix.camel.component.admin.user.configuration;

import java.net.URI;

import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

import org.apache.camel.spi.UriParams;

@UriParams
@ToString
@EqualsAndHashCode(callSuper = true)
public class UpdateConfiguration extends UserAdminRouteConfiguration {

    public UpdateConfiguration(@NonNull final URI serverUri, @NonNull final String userIdentifier) {
        this.setOperation(UserAdminOperation.UPDATE);
        this.setServerUri(serverUri);
        this.setUserIdentifier(userIdentifier);
    }
}
