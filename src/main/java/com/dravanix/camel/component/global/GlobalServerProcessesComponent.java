/*
 * Turns an dravanix-global-server-processes URI into an endpoint. The path after the scheme names the
 * operation, and the operation picks one of three configuration types. Each is built from the
 * serverUri and userIdentifier parameters, plus addresses for add and remove. The endpoint later
 * picks its producer from the configuration's operation, so the configuration type chosen here
 * must match that operation.
 */
package com.dravanix.camel.component.global;

import com.dravanix.camel.component.global.config.AddForwardedInboxAddressesConfiguration;
import com.dravanix.camel.component.global.config.GetForwardedInboxAddressesConfiguration;
import com.dravanix.camel.component.global.config.GlobalServerProcessesOperation;
import com.dravanix.camel.component.global.config.GlobalServerProcessesRouteConfiguration;
import com.dravanix.camel.component.global.config.RemoveForwardedInboxAddressesConfiguration;
import com.dravanix.camel.component.util.ComponentUtil;

import java.net.URI;
import java.util.Map;

import javax.naming.OperationNotSupportedException;

import org.apache.camel.Endpoint;
import org.apache.camel.spi.annotations.Component;
import org.apache.camel.support.DefaultComponent;

/**
 * Camel component for endpoints for executing operations on the DRAVANIX server.
 */
@Component("dravanix-global-server-processes")
public class GlobalServerProcessesComponent extends DefaultComponent {

    @Override
    protected Endpoint createEndpoint(final String pUri, final String pRemaining, final Map<String, Object> pParameters)
            throws Exception {
        // Upper-casing makes the path case-insensitive, so "get_forwarded_inbox_addresses" becomes
        // "GET_FORWARDED_INBOX_ADDRESSES" before it is looked up.
        final String operationStr = pRemaining.toUpperCase();
        // The check runs before the lookup, so an unknown operation stops endpoint creation with a
        // named exception and never reaches the switch.
        if (!GlobalServerProcessesOperation.operationExists(operationStr)) {
            throw new OperationNotSupportedException(
                    "Unknown operation for global server processes component endpoint: " + operationStr);
        }

        final GlobalServerProcessesOperation operation = GlobalServerProcessesOperation.findByOperation(operationStr);
        final URI serverUri = ComponentUtil.toNullableURI(pParameters.get("serverUri"));
        final String userIdentifier = ComponentUtil.toString(pParameters.get("userIdentifier"));
        // A switch expression with no default must cover every enum constant, so a new operation
        // will not compile until it has a case here and in the endpoint's producer switch.
        final GlobalServerProcessesRouteConfiguration routeConfiguration = switch (operation) {
            case GET_FORWARDED_INBOX_ADDRESSES -> new GetForwardedInboxAddressesConfiguration(serverUri,
                    userIdentifier);
            case ADD_FORWARDED_INBOX_ADDRESSES -> new AddForwardedInboxAddressesConfiguration(serverUri,
                    userIdentifier,
                    ComponentUtil.findListFromParameter(pParameters.get("addresses")));
            case REMOVE_FORWARDED_INBOX_ADDRESSES -> new RemoveForwardedInboxAddressesConfiguration(serverUri,
                    userIdentifier,
                    ComponentUtil.findListFromParameter(pParameters.get("addresses")));
        };
        // Binds any further URI parameters onto the chosen configuration, after its constructor
        // has already received the values read explicitly above.
        setProperties(routeConfiguration, pParameters);

        return new GlobalServerProcessesEndpoint(pUri, this, routeConfiguration);
    }

}
