/*
 * Defines the single operation the producer uses to turn an Exchange and its send configuration
 * into an UploadDeliveryDTO; each implementation decides where the delivery data comes from.
 */
package com.dravanix.camel.component.strategy.delivery;

import com.dravanix.camel.component.configuration.SendConfiguration;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;

import org.apache.camel.Exchange;

/**
 * Encapsulates the logic which defines how a UploadDelivery can be found based on an Apache Camel Exchange.
 * It is a strategy to find the UploadDelivery and is only used by the send operation (as it is only used by the producer part of the component)
 */
public interface DeliveryLoadingStrategy {

    UploadDeliveryDTO process(Exchange exchange, SendConfiguration configuration);

}
