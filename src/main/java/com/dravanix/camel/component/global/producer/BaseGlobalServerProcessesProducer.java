/*
 * Base class for the global server processes producers. It turns an exchange plus the subclass's
 * route and connection configuration into an SDK facade through the shared factory singleton.
 */
package com.dravanix.camel.component.global.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.configuration.RouteConfiguration;
import com.dravanix.camel.component.global.util.GlobalServerProcessesSdkFactory;
import com.dravanix.sdk.base.api.exception.DRAVANIXConfigurationException;
import com.dravanix.sdk.global.api.GlobalServerProcessesSdkFacade;

import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.support.DefaultProducer;

public abstract class BaseGlobalServerProcessesProducer extends DefaultProducer {

    protected BaseGlobalServerProcessesProducer(Endpoint endpoint) {
        super(endpoint);
    }

    /**
     * Builds a new facade on every call. Subclasses call it inside process, after their
     * constructors have set the fields that the two abstract getters return.
     */
    public GlobalServerProcessesSdkFacade createGlobalServerProcessesSdkFacade(Exchange exchange) throws DRAVANIXConfigurationException {
        return GlobalServerProcessesSdkFactory.getInstance().createGlobalServerProcessesSdkFacade(exchange, getConfiguration(), getConnectionConfiguration());
    }

    protected abstract RouteConfiguration getConfiguration();

    protected abstract ConnectionConfiguration getConnectionConfiguration();
}
