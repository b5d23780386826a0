/*
 * Shared base for the producers. Subclasses supply route and connection configuration through the
 * two abstract getters, which Lombok @Getter fields implement. The base turns them into a facade
 * per exchange and finds the RouteSecurityBean used for name checks.
 */
package com.dravanix.camel.component.securoom.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.configuration.RouteConfiguration;
import com.dravanix.camel.component.securoom.util.SecuRoomSdkFactory;
import com.dravanix.camel.component.util.RouteSecurityBean;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;

import java.util.Optional;

import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.support.DefaultProducer;

public abstract class BaseSecuRoomProducer extends DefaultProducer {

    protected BaseSecuRoomProducer(Endpoint endpoint) {
        super(endpoint);
    }

    protected abstract RouteConfiguration getConfiguration();

    protected abstract ConnectionConfiguration getConnectionConfiguration();

    /**
     * Subclasses call this from process, so each exchange gets a new facade.
     */
    public SecuRoomSdkFacade createSecuRoomSDKFacade(Exchange exchange) throws DRAVANIXException {
        return SecuRoomSdkFactory.getInstance().createSecuRoomSdkFacade(
                exchange,
                getConfiguration(),
                getConnectionConfiguration()
        );
    }

    /**
     * Takes the first RouteSecurityBean found by type, so with several registered the pick follows
     * registry order; with none registered, IllegalStateException is thrown.
     */
    public RouteSecurityBean findRouteSecurityBean() {
        Optional<RouteSecurityBean> routeSecurityBean = getEndpoint().getCamelContext().getRegistry().findByType(RouteSecurityBean.class).stream().findFirst();
        if (routeSecurityBean.isEmpty()) {
            throw new IllegalStateException("Could not find RouteSecurityBean in registry");
        }
        return routeSecurityBean.get();
    }

}
