/*
 * Base for the component's Camel endpoints. During initialization it looks up a
 * ConnectionConfiguration bean in the Camel registry and keeps it, so subclasses can read it
 * through the generated getter once doInit has run.
 */
package com.dravanix.camel.component;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;

import java.util.Objects;

import lombok.Getter;

import org.apache.camel.Component;
import org.apache.camel.support.DefaultEndpoint;

public abstract class BaseDRAVANIXEndpoint extends DefaultEndpoint {

	@Getter
	private ConnectionConfiguration connectionConfiguration;

	protected BaseDRAVANIXEndpoint(String endpointUri, Component component) {
		super(endpointUri, component);
	}

	@Override
	protected void doInit() throws Exception {
		super.doInit();

		// With several such beans, findFirst takes whichever one the registry's set yields first.
		// With none, initialization fails with UnsupportedOperationException. Without a
		// CamelContext it fails with NullPointerException.
		connectionConfiguration =
				Objects.requireNonNull(getCamelContext(), "Endpoint is initialized without CamelContext")
					   .getRegistry()
					   .findByType(ConnectionConfiguration.class)
					   .stream()
					   .findFirst()
					   .orElseThrow(() -> new UnsupportedOperationException("No bean for client configurations could be found. Expecting bean with class " + ConnectionConfiguration.class));
	}
}
