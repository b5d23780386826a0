/*
 * Replaces a message body listing delivery uuids with a map from uuid to download count, queried
 * in one SDK call.
 */
package com.dravanix.camel.component.producer;

import com.dravanix.camel.component.DeliveryEndpoint;
import com.dravanix.camel.component.configuration.DownloadAmountsConfiguration;
import com.dravanix.camel.component.util.ComponentUtil;
import com.dravanix.sdk.delivery.api.DeliverySdkFacade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

/**
 * Find the amount of times, some deliveries have been downloaded
 */
@Getter
public class DownloadAmountsProducer extends BaseDeliveryProducer {

    private final DeliveryEndpoint endpoint;
    private final DownloadAmountsConfiguration configuration;

    public DownloadAmountsProducer(final DeliveryEndpoint endpoint, final DownloadAmountsConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
    }

    /**
     * Process the given exchange, by returning the amount of downloads
     *
     * @param exchange The exchange, which contains all data for this request
     * @throws Exception On any error
     */
    public void process(final Exchange exchange) throws Exception {
        final Message message = exchange.getMessage();
        // ComponentUtil turns whatever the body holds into the list of uuids to query.
        final List<String> deliveryUuids = ComponentUtil.findListFromParameter(message.getBody());
        // Starts as an empty map so that the body is always a map, even when no query is made.
        Map<String, Map<String, Long>> downloadAmounts = new HashMap<>();

        // An empty list skips both the facade creation and the API call. For example, an empty
        // body input leads to an empty map as the body.
        if (!deliveryUuids.isEmpty()) {
            final DeliverySdkFacade deliverySdkFacade = createDeliverySdkFacade(exchange);
            downloadAmounts = deliverySdkFacade.getDownloadAmounts(deliveryUuids);
        }

        message.setBody(downloadAmounts);
    }

}
