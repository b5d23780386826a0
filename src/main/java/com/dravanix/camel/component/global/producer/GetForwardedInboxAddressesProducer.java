/*
 * Camel producer that reads all forwarded inbox addresses from the server and puts them in the
 * message body. It builds an SDK facade through the base class from its configuration and from the
 * connection settings taken from the endpoint.
 */
package com.dravanix.camel.component.global.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.global.GlobalServerProcessesEndpoint;
import com.dravanix.camel.component.global.config.GetForwardedInboxAddressesConfiguration;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import lombok.Getter;

import org.apache.camel.Exchange;

@Getter
@SuppressFBWarnings(
        value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that"
)
public class GetForwardedInboxAddressesProducer extends BaseGlobalServerProcessesProducer {

    private final GlobalServerProcessesEndpoint endpoint;
    private final GetForwardedInboxAddressesConfiguration configuration;
    private final ConnectionConfiguration connectionConfiguration;

    public GetForwardedInboxAddressesProducer(GlobalServerProcessesEndpoint endpoint,
                                              GetForwardedInboxAddressesConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
        this.connectionConfiguration = endpoint.getConnectionConfiguration();
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        List<String> addresses = createGlobalServerProcessesSdkFacade(exchange)
                .getAllForwardedInboxes();

        // Replaces whatever body the message carried, so any input body is discarded.
        exchange.getMessage().setBody(addresses);
    }
}
