/*
 * Holds one operation's configuration and, when Camel asks for a producer, builds the producer
 * class that matches that configuration's operation. It never supplies a consumer, so it can only
 * be used as the target of a route. The component creates it with a configuration whose concrete
 * type already matches its operation.
 */
package com.dravanix.camel.component.global;

import com.dravanix.camel.component.BaseDRAVANIXEndpoint;
import com.dravanix.camel.component.global.config.AddForwardedInboxAddressesConfiguration;
import com.dravanix.camel.component.global.config.GetForwardedInboxAddressesConfiguration;
import com.dravanix.camel.component.global.config.GlobalServerProcessesRouteConfiguration;
import com.dravanix.camel.component.global.config.RemoveForwardedInboxAddressesConfiguration;
import com.dravanix.camel.component.global.producer.AddForwardedInboxAddressesProducer;
import com.dravanix.camel.component.global.producer.BaseGlobalServerProcessesProducer;
import com.dravanix.camel.component.global.producer.GetForwardedInboxAddressesProducer;
import com.dravanix.camel.component.global.producer.RemoveForwardedInboxAddressesProducer;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.apache.camel.Category;
import org.apache.camel.Consumer;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.spi.UriEndpoint;
import org.apache.camel.spi.UriParam;

/**
 * Camel endpoint for executing operations on the DRAVANIX server.
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
@UriEndpoint(firstVersion = "1.30", scheme = "dravanix-global-server-processes", title = "DRAVANIX SecuRoom Domain",
        syntax = "dravanix-global-server-processes:operation",
        category = { Category.API })
@EqualsAndHashCode(callSuper = true)
public class GlobalServerProcessesEndpoint extends BaseDRAVANIXEndpoint {

    // The generated endpoint configurer reads and writes serverUri and userIdentifier through this
    // getter, so the field must be non-null before options are applied; the constructor ensures
    // that.
    @UriParam
    @Setter
    @Getter
    private GlobalServerProcessesRouteConfiguration configuration;

    protected GlobalServerProcessesEndpoint(final String pEndpointUri, final GlobalServerProcessesComponent pComponent,
            final GlobalServerProcessesRouteConfiguration pConfiguration) {
        super(pEndpointUri, pComponent);
        configuration = pConfiguration;
    }

    @Override
    public Consumer createConsumer(final Processor pProcessor) throws Exception {
        // Always throws, so using this scheme as a route's source fails as soon as Camel tries to
        // create the consumer.
        throw new UnsupportedOperationException("Consumer can not be used for this endpoint");
    }

    @Override
    public Producer createProducer() throws Exception {
        // Each cast relies on the configuration subclass matching getOperation(). Replacing the
        // configuration through the setter with a mismatched pair raises ClassCastException here.
        // Like the component's switch, this one has no default, so a new operation also needs a
        // case here.
        final BaseGlobalServerProcessesProducer producer = switch (configuration.getOperation()) {
            case GET_FORWARDED_INBOX_ADDRESSES -> new GetForwardedInboxAddressesProducer(this,
                    (GetForwardedInboxAddressesConfiguration) configuration);
            case ADD_FORWARDED_INBOX_ADDRESSES -> new AddForwardedInboxAddressesProducer(this,
                    (AddForwardedInboxAddressesConfiguration) configuration);
            case REMOVE_FORWARDED_INBOX_ADDRESSES -> new RemoveForwardedInboxAddressesProducer(this,
                    (RemoveForwardedInboxAddressesConfiguration) configuration);
        };
        return producer;
    }

}
