/*
 * Configuration for the GROUPS operation. The constructor fixes the operation and stores the
 * server URI and user identifier, and Lombok's @NonNull makes it throw NullPointerException if
 * either of those is null.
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
public class GroupsConfiguration extends UserAdminRouteConfiguration {

    public GroupsConfiguration(@NonNull final URI serverUri, @NonNull final String userIdentifier) {
        this.setOperation(UserAdminOperation.GROUPS);
        this.setServerUri(serverUri);
        this.setUserIdentifier(userIdentifier);
    }
}
