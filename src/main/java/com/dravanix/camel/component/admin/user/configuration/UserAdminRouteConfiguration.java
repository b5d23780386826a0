/*
 * Adds to the shared route configuration the one required path parameter, which names the
 * user-admin operation to run. The subclasses shown set it in their constructors.
 */
package com.dravanix.camel.component.admin.user.configuration;

import com.dravanix.camel.component.configuration.RouteConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParams;
import org.apache.camel.spi.UriPath;

@UriParams
@Data
@EqualsAndHashCode(callSuper = true)
public class UserAdminRouteConfiguration extends RouteConfiguration {

    @UriPath(description = "The operation to execute with the component")
    @Metadata(required = true)
    private UserAdminOperation operation;
}
