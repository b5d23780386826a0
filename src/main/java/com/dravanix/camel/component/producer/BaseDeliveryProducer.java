/*
 * Base for delivery producers: subclasses supply the endpoint and route configuration, which are
 * combined with the exchange to build an SDK facade, and a shared helper extracts a mail UUID from
 * a message body given as a string or a Delivery.
 */
package com.dravanix.camel.component.producer;

import com.dravanix.camel.component.DeliveryEndpoint;
import com.dravanix.camel.component.configuration.DeliveryRouteConfiguration;
import com.dravanix.camel.component.util.DeliverySdkFactory;
import com.dravanix.sdk.base.api.exception.DRAVANIXConfigurationException;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.delivery.api.DeliverySdkFacade;
import com.dravanix.sdk.delivery.model.Delivery;

import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.support.DefaultProducer;

public abstract class BaseDeliveryProducer extends DefaultProducer {

    public BaseDeliveryProducer(Endpoint endpoint) {
        super(endpoint);
    }

    @Override
    public abstract DeliveryEndpoint getEndpoint();

    protected abstract DeliveryRouteConfiguration getConfiguration();

    protected DeliverySdkFacade createDeliverySdkFacade(Exchange exchange) throws DRAVANIXConfigurationException {
        return DeliverySdkFactory.getInstance().createDeliverySdkFacade(exchange, getConfiguration(), getEndpoint().getConnectionConfiguration());
    }


    public String findMailUuidFromBody(Message message) {
        String uuid;
        Object body = message.getBody();
        if (body == null) {
            // A null body becomes "" so it fails the UUID check below with the same exception as
            // other bad input.
            uuid = "";
        } else if (String.class.isAssignableFrom(body.getClass())) {
            uuid = message.getBody(String.class);
        } else {
            // Other body types go through Camel's conversion to Delivery; a null result is also
            // mapped to "".
            Delivery delivery = message.getBody(Delivery.class);
            uuid = delivery == null ? "" : delivery.getUuid();
        }

        // A string body such as "abc" is rejected here too.
        if (!ValidationUtil.isValidUUID(uuid)) {
            throw new IllegalArgumentException("Could not find a uuid from the message body");
        }
        return uuid;
    }

}
