/*
 * Base class for all SecuRoom route settings; it adds the operation to RouteConfiguration.
 * Subclass constructors call the Lombok-generated setOperation to fix it.
 */
package com.dravanix.camel.component.securoom.configuration;

import com.dravanix.camel.component.configuration.RouteConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParams;
import org.apache.camel.spi.UriPath;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@UriParams
public abstract class SecuRoomRouteConfiguration extends RouteConfiguration {

	@UriPath(description = "The operation to execute with the component")
	@Metadata(required = true)
	private SecuRoomOperation operation;
}
