/*
 * Adds the operation path parameter shared by all global server processes configurations to the
 * inherited route settings. Each concrete subclass sets it in its constructor.
 */
package com.dravanix.camel.component.global.config;

import com.dravanix.camel.component.configuration.RouteConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParams;
import org.apache.camel.spi.UriPath;

@UriParams
@Data
@EqualsAndHashCode(callSuper = true)
public abstract class GlobalServerProcessesRouteConfiguration extends RouteConfiguration {

    @UriPath(description = "The operation to execute with the component")
    @Metadata(required = true)
    private GlobalServerProcessesOperation operation;

}
