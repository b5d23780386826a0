/*
 * Camel producer that removes forwarded inbox addresses from the server. For each exchange it
 * takes the address list from the message body, or else from the endpoint configuration, and
 * passes it to a facade that the base class builds from this producer's configuration and
 * connection settings. Nothing is written back to the message.
 */
package com.dravanix.camel.component.global.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.global.GlobalServerProcessesEndpoint;
import com.dravanix.camel.component.global.config.RemoveForwardedInboxAddressesConfiguration;
import com.dravanix.camel.component.util.ComponentUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

@Getter
@SuppressFBWarnings(
        value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that"
)
public class RemoveForwardedInboxAddressesProducer extends BaseGlobalServerProcessesProducer {

    private final GlobalServerProcessesEndpoint endpoint;
    private final RemoveForwardedInboxAddressesConfiguration configuration;
    private final ConnectionConfiguration connectionConfiguration;

    public RemoveForwardedInboxAddressesProducer(GlobalServerProcessesEndpoint endpoint,
                                                 RemoveForwardedInboxAddressesConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
        // Fetched once at construction, not on every exchange.
        this.connectionConfiguration = endpoint.getConnectionConfiguration();
    }

    @SuppressWarnings("unchecked")
    protected List<String> findAddressList(Message message) {
        Object body = message.getBody();

        // A non-null body wins even when addresses are configured on the endpoint. Only a null
        // body falls back to the configuration, and when both are null the call fails with
        // IllegalArgumentException before any facade is created.
        if(body != null) {
            return ComponentUtil.findListFromParameter(body);
        } else if( configuration.getAddresses() != null) {
            return configuration.getAddresses();
        }

        throw new IllegalArgumentException("The addressList can not be null");
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        List<String> addressList = findAddressList(exchange.getMessage());

        createGlobalServerProcessesSdkFacade(exchange)
                .removeForwardedInboxes(addressList);
    }
}
