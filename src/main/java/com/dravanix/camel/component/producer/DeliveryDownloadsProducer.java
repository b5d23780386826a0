/*
 * Looks up the download timestamps of one delivery and replaces the message body with a
 * DeliveryDownloads record. The uuid is taken from the first valid source among the "deliveryUuid"
 * header, the body as a string, and the route configuration.
 */
package com.dravanix.camel.component.producer;

import com.dravanix.camel.component.DeliveryEndpoint;
import com.dravanix.camel.component.configuration.DeliveryDownloadsConfiguration;
import com.dravanix.camel.component.model.DeliveryDownloads;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.delivery.api.DeliverySdkFacade;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

/**
 * A Producer to fetch the download timestamps for one specific delivery
 */
@Slf4j
@Getter
public class DeliveryDownloadsProducer extends BaseDeliveryProducer {

    private final DeliveryEndpoint endpoint;
    private final DeliveryDownloadsConfiguration configuration;

    public DeliveryDownloadsProducer(final DeliveryEndpoint endpoint, final DeliveryDownloadsConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
    }

    /**
     * Process the given exchange, by creating DeliveryDownloads
     *
     * @param exchange The exchange, which contains all data for this request
     * @throws Exception On any error
     */
    public void process(final Exchange exchange) throws Exception {
        final Message message = exchange.getMessage();
        // Null means "not found yet"; each later source is tried only while this is still null.
        String foundDeliveryUuid = null;
        // The header is checked first, so it overrides both the body and the configured uuid.
        String tempDeliveryUuid = message.getHeader("deliveryUuid", String.class);

        if (ValidationUtil.isValidUUID(tempDeliveryUuid)) {
            foundDeliveryUuid = tempDeliveryUuid;
        } else {
            log.debug("Could not find deliveryUuid from header. Found: \"{}\"", tempDeliveryUuid);
        }

        if (foundDeliveryUuid == null) {
            // Converts the body to String; a body that does not convert gives null, which fails
            // validation and moves on to the configuration.
            tempDeliveryUuid = message.getBody(String.class);

            if (ValidationUtil.isValidUUID(tempDeliveryUuid)) {
                foundDeliveryUuid = tempDeliveryUuid;
            } else {
                log.debug("Could not find deliveryUuid from body. Found: \"{}\"", tempDeliveryUuid);
            }
        }

        if (foundDeliveryUuid == null) {
            tempDeliveryUuid = configuration.getDeliveryUuid();

            if (ValidationUtil.isValidUUID(tempDeliveryUuid)) {
                foundDeliveryUuid = tempDeliveryUuid;
            } else {
                log.debug("Could not find deliveryUuid from configuration");
            }
        }

        // Reached with null only when all three sources were invalid; no facade is built in that
        // case.
        if (foundDeliveryUuid == null) {
            throw new IllegalArgumentException("No valid delivery uuid could be found in body, header of route configuration");
        } else {
            final DeliverySdkFacade deliverySdkFacade = createDeliverySdkFacade(exchange);
            // The SDK returns timestamp lists per key, which the DeliveryDownloads constructor
            // then wraps as read-only.
            final Map<String, List<Long>> downloadTimestamps = deliverySdkFacade.getDownloadTimestamps(foundDeliveryUuid);

            // Replaces the incoming body, so the uuid that was in it is now kept only inside the
            // record.
            message.setBody(new DeliveryDownloads(foundDeliveryUuid, downloadTimestamps));
        }
    }

}
