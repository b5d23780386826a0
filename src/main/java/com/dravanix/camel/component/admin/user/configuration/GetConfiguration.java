/*
 * Holds the settings for fetching one user. It fixes the operation to GET, stores the server URI
 * and user identifier through the inherited setters, and keeps up to three lookup keys (uuid,
 * username and email address) as URI parameters.
 */
package com.dravanix.camel.component.admin.user.configuration;

import java.net.URI;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParam;
import org.apache.camel.spi.UriParams;

@UriParams
@Data
@EqualsAndHashCode(callSuper = true)
public class GetConfiguration extends UserAdminRouteConfiguration {

    /**
     * Each constant holds the name of one of the lookup fields below.
     */
    public static final String UUID_PROPERTY = "uuid";
    public static final String USERNAME_PROPERTY = "username";
    public static final String ADDRESS_PROPERTY = "address";

    @UriParam(description = "The uuid of the user to retrieve from the dravanix server.",
            defaultValue = "None given",
            defaultValueNote = "At least one identifier has to be given in some way. See the extended documentation for details")
    @Metadata(required = false)
    private String uuid;

    @UriParam(description = "The username of the user to retrieve from the dravanix server.",
            defaultValue = "None given",
            defaultValueNote = "At least one identifier has to be given in some way. See the extended documentation for details")
    @Metadata(required = false)
    private String username;

    @UriParam(description = "The email address of the user to retrieve from the dravanix server.",
            defaultValue = "None given",
            defaultValueNote = "At least one identifier has to be given in some way. See the extended documentation for details")
    @Metadata(required = false)
    private String address;

    /**
     * Unlike the other user-admin configurations, this constructor checks no argument for null, so
     * every lookup key may be null. The at-least-one-identifier rule in the parameter notes is not
     * enforced here.
     */
    public GetConfiguration(final URI uri, final String userIdentifier, final String uuid, final String username, final String address) {
        this.setOperation(UserAdminOperation.GET);
        this.setServerUri(uri);
        this.setUserIdentifier(userIdentifier);
        this.uuid = uuid;
        this.username = username;
        this.address = address;
    }
}
