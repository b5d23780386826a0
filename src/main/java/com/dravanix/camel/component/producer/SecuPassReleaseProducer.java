/*
 * Runs once per exchange by building an SDK facade from the exchange, the route configuration and
 * the endpoint's connection configuration, then calling the release operation and storing the
 * returned count. Apart from those two references set at construction, the producer keeps no
 * state.
 */
package com.dravanix.camel.component.producer;

import com.dravanix.camel.component.UserEndpoint;
import com.dravanix.camel.component.configuration.UserRouteConfiguration;
import com.dravanix.camel.component.util.BaseSdkFactory;
import com.dravanix.sdk.base.api.DRAVANIXSdkFacade;
import com.dravanix.sdk.base.api.exception.DRAVANIXConfigurationException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import org.apache.camel.Exchange;
import org.apache.camel.support.DefaultProducer;

/**
 * The SecuPass Release Producer executes the "release all pending access keys"-operation and
 * returns the number of released access keys in the dravanixReleasedCount exchange message header.
 */
@SuppressFBWarnings(
        value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that"
)
public class SecuPassReleaseProducer extends DefaultProducer {
    public static final String KEYS_RELEASED_HEADER = "dravanixReleasedCount";

    private final UserEndpoint endpoint;
    private final UserRouteConfiguration configuration;

    public SecuPassReleaseProducer(final UserEndpoint endpoint, final UserRouteConfiguration configuration) {
        super(endpoint);

        this.endpoint = endpoint;
        this.configuration = configuration;
    }

    /**
     * Protected, so a subclass can override how the facade is obtained; a configuration failure
     * throws here and stops process before the release call.
     */
    protected DRAVANIXSdkFacade createDravanixSdkFacade(final Exchange exchange) throws DRAVANIXConfigurationException {
        return BaseSdkFactory.getInstance().createDravanixSdkFacade(exchange, this.configuration, endpoint.getConnectionConfiguration());
    }

    @Override
    public void process(final Exchange exchange) throws Exception {
        final int releasedKeys = createDravanixSdkFacade(exchange).releaseAllPendingAccessKeys();
        // The header is written only after the release call returns normally; if the call throws,
        // the exception propagates to Camel and the message gets no count.
        exchange.getMessage().setHeader(KEYS_RELEASED_HEADER, releasedKeys);
    }
}
