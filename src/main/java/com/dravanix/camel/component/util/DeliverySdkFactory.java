package com.dravanix.camel.component.util;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.configuration.RouteConfiguration;
import com.dravanix.camel.component.strategy.holder.UserLoadingStrategyHolder;
import com.dravanix.sdk.base.api.exception.DRAVANIXConfigurationException;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.delivery.api.DeliverySdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;

import lombok.Generated;
import lombok.NonNull;

import org.apache.camel.Exchange;

/**
 * Central class to create facades.
 */
public class DeliverySdkFactory {

    @SuppressFBWarnings(justification = "generated code")
    @Generated
    private static final Object LOCK = new Object[] {};

    @SuppressFBWarnings(value = "MS_PKGPROTECT", justification = "We can not make a field package protected, because checkstyle will not allow it and we need this to be protected for the test case")
    protected static DeliverySdkFactory instance;

    public static DeliverySdkFactory getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new DeliverySdkFactory();
            }
            return instance;
        }
    }

    public DeliverySdkFacade createDeliverySdkFacade(Exchange exchange,
        @NonNull RouteConfiguration configuration,
        @NonNull ConnectionConfiguration connectionConfiguration)
        throws DRAVANIXConfigurationException {
        UserDTO user =
            UserLoadingStrategyHolder.findUserFromConnectionDefinition(exchange, configuration,
                connectionConfiguration);
        return doCreateDeliverySdkFacade(BaseSdkFactory.findServerUri(exchange, configuration), user);
    }

    public DeliverySdkFacade createDeliverySdkFacade(RouteConfiguration routeConfiguration,
            ConnectionConfiguration connectionConfiguration)
            throws DRAVANIXConfigurationException {
        return createDeliverySdkFacade(null, routeConfiguration, connectionConfiguration);
    }

    protected DeliverySdkFacade doCreateDeliverySdkFacade(URI serverUri, UserDTO user) {
        return new DeliverySdkFacade(user, serverUri);
    }

    @SuppressFBWarnings(justification = "generated code")
    @Generated
    protected DeliverySdkFactory() {
    }

}
