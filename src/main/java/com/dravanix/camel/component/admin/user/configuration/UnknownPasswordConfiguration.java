/*
 * Configuration for UNKNOWN_PASSWORD, whose matching string is UNKNOWNPASSWORD without the
 * underscore. It adds no parameters and only presets the operation, server URI and user
 * identifier, and the last two must be non-null.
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
public class UnknownPasswordConfiguration extends UserAdminRouteConfiguration {

    public UnknownPasswordConfiguration(@NonNull final URI serverUri, @NonNull final String userIdentifier) {
        this.setOperation(UserAdminOperation.UNKNOWN_PASSWORD);
        this.setServerUri(serverUri);
        this.setUserIdentifier(userIdentifier);
    }
}
