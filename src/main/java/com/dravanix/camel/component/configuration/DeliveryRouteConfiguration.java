/*
 * Adds the URI-path operation to the shared RouteConfiguration fields; subclass constructors set
 * it through the Lombok setter.
 */
package com.dravanix.camel.component.configuration;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParams;
import org.apache.camel.spi.UriPath;

@Data
@EqualsAndHashCode(callSuper = true)
@UriParams
public class DeliveryRouteConfiguration extends RouteConfiguration {

    /**
     * Equality covers this field and the parent's, via callSuper.
     */
    @UriPath(description = "The operation to execute with the component")
    @Metadata(required = true)
    private DeliveryOperation operation;
}
