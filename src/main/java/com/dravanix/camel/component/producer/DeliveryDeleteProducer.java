/*
 * Deletes the delivery whose uuid is in the message body, either as a string or as a Delivery
 * object, through the SDK facade.
 */
package com.dravanix.camel.component.producer;

import com.dravanix.camel.component.DeliveryEndpoint;
import com.dravanix.camel.component.configuration.DeleteConfiguration;
import com.dravanix.sdk.delivery.api.DeliverySdkFacade;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

/**
 * Delete a delivery via API
 */
@Getter
public class DeliveryDeleteProducer extends BaseDeliveryProducer {

    /**
     * Lombok generates the getters that fulfil BaseDeliveryProducer's abstract getEndpoint() and
     * getConfiguration().
     */
    private final DeliveryEndpoint endpoint;
    private final DeleteConfiguration configuration;

    public DeliveryDeleteProducer(final DeliveryEndpoint endpoint, final DeleteConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
    }

    /**
     * Process the given exchange, by deleting the delivery found in the body
     *
     * @param exchange The exchange, which contains all data for this request
     * @throws Exception On any error
     */
    public void process(final Exchange exchange) throws Exception {
        final Message message = exchange.getMessage();
        // Only the body is used here, with no header or configuration fallback. An invalid uuid
        // fails before any facade is built.
        final String uuidFromBody = findMailUuidFromBody(message);
        final DeliverySdkFacade deliverySdkFacade = createDeliverySdkFacade(exchange);

        // The message body is not replaced after the delete.
        deliverySdkFacade.deleteDelivery(uuidFromBody);
    }
}
