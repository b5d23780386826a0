/*
 * Configuration for the PASSWORD operation, with no settings of its own, and equality also
 * compares the inherited fields. The constructor rejects a null server URI or user identifier with
 * NullPointerException.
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
public class PasswordConfiguration extends UserAdminRouteConfiguration {

    public PasswordConfiguration(@NonNull final URI serverUri, @NonNull final String userIdentifier) {
        this.setOperation(UserAdminOperation.PASSWORD);
        this.setServerUri(serverUri);
        this.setUserIdentifier(userIdentifier);
    }
}
