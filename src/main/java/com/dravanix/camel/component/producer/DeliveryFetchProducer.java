/*
 * Replaces a message body holding a delivery uuid, or a Delivery, with the full delivery fetched
 * from the service.
 */
package com.dravanix.camel.component.producer;

import com.dravanix.camel.component.DeliveryEndpoint;
import com.dravanix.camel.component.configuration.FetchConfiguration;
import com.dravanix.sdk.delivery.api.DeliverySdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

/**
 * Fetch a delivery via API in order to have more information about it
 */
@Getter
public class DeliveryFetchProducer extends BaseDeliveryProducer {

    private final DeliveryEndpoint endpoint;
    private final FetchConfiguration configuration;

    @SuppressFBWarnings(
            value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
            justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
    public DeliveryFetchProducer(final DeliveryEndpoint endpoint, final FetchConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
    }

    /**
     * Process the given exchange, by fetching it
     *
     * @param exchange The exchange, which contains all data for this request
     * @throws Exception On any error
     */
    public void process(final Exchange exchange) throws Exception {
        final Message message = exchange.getMessage();

        // The uuid must be valid before the facade is created; otherwise IllegalArgumentException
        // is raised.
        final String uuidFromBody = findMailUuidFromBody(message);
        final DeliverySdkFacade deliverySdkFacade = createDeliverySdkFacade(exchange);

        // Whatever the SDK returns becomes the new body, replacing the uuid string or Delivery.
        message.setBody(deliverySdkFacade.fetchDelivery(uuidFromBody));

    }
}
