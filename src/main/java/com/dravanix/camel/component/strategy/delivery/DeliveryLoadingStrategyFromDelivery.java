/*
 * Returns the message body converted to an UploadDeliveryDTO and ignores the send configuration,
 * so every delivery field has to come from the body itself.
 */
package com.dravanix.camel.component.strategy.delivery;

import com.dravanix.camel.component.configuration.SendConfiguration;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;

import org.apache.camel.Exchange;

/**
 * Loads the UploadDelivery when the message body explicitly holds it
 */
public class DeliveryLoadingStrategyFromDelivery implements DeliveryLoadingStrategy {

    @Override
    public UploadDeliveryDTO process(Exchange exchange, SendConfiguration configuration) {
        return exchange.getMessage().getBody(UploadDeliveryDTO.class);
    }

}
