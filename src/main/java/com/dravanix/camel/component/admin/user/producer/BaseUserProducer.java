/*
 * Common base for the user administration producers. Subclasses supply a route configuration and a
 * connection configuration. The base combines them with the current exchange to build an SDK
 * facade through the shared factory instance.
 */
package com.dravanix.camel.component.admin.user.producer;

import com.dravanix.camel.component.admin.user.strategy.UserWithUuidFromBody;
import com.dravanix.camel.component.admin.user.util.UserSdkFactory;
import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.configuration.RouteConfiguration;
import com.dravanix.sdk.base.api.exception.DRAVANIXConfigurationException;
import com.dravanix.sdk.user.api.UserSdkFacade;

import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.support.DefaultProducer;

public abstract class BaseUserProducer extends DefaultProducer {

	protected BaseUserProducer(Endpoint endpoint) {
		super(endpoint);
	}

	/**
	 * A new facade is built for every call, so each exchange gets its own facade.
	 */
	protected UserSdkFacade createUserSdkFacade(Exchange exchange) throws DRAVANIXConfigurationException {
		return UserSdkFactory.getInstance().createUserSdkFacade(exchange, getConfiguration(),
				getConnectionConfiguration());
	}

	protected abstract RouteConfiguration getConfiguration();

	protected abstract ConnectionConfiguration getConnectionConfiguration();

	/**
	 * Returns a new strategy instance on every call.
	 */
	protected UserWithUuidFromBody getUserWithUuidFromBodyStrategy() {
		return new UserWithUuidFromBody();
	}
}
