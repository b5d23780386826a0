/*
 * Marks a delivery as downloaded through the SDK's force-commit call, without downloading its
 * files. The uuid comes from the first valid source in a fixed order: the "deliveryUuid" header,
 * then the body as a string, then the route configuration.
 */
package com.dravanix.camel.component.producer;

import com.dravanix.camel.component.DeliveryEndpoint;
import com.dravanix.camel.component.configuration.CommitDeliveryDownloadConfiguration;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.delivery.api.DeliverySdkFacade;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

/**
 * Mark a delivery as downloaded by the API user without actually downloading files from it
 */
@Slf4j
@Getter
public class CommitDeliveryDownloadProducer extends BaseDeliveryProducer {

    private final DeliveryEndpoint endpoint;
    private final CommitDeliveryDownloadConfiguration configuration;

    public CommitDeliveryDownloadProducer(final DeliveryEndpoint endpoint, final CommitDeliveryDownloadConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
    }

    /**
     * Find a uuid from header, body or the route configuration
     *
     * @param exchange The exchange containing every information for this call
     * @return The uuid of a delivery if found
     * @throws IllegalArgumentException If no delivery uuid could be find or the found uuid is invalid
     */
    protected String getDeliveryUUID(final Exchange exchange) {
        final Message message = exchange.getMessage();
        // The header is checked first, so a valid header uuid wins over a body or a configured
        // uuid.
        final String foundMailUuidFromHeader = message.getHeader("deliveryUuid", String.class);

        if (ValidationUtil.isValidUUID(foundMailUuidFromHeader)) {
            return foundMailUuidFromHeader;
        } else {
            log.debug("Could not find deliveryUuid from header. Found: \"{}\"", foundMailUuidFromHeader);
        }

        // The body is converted to String here; unlike findMailUuidFromBody, a Delivery object in
        // the body is not unwrapped.
        final String foundMailUuidFromBody = message.getBody(String.class);

        if (ValidationUtil.isValidUUID(foundMailUuidFromBody)) {
            return foundMailUuidFromBody;
        } else {
            log.debug("Could not find deliveryUuid from body. Found: \"{}\"", foundMailUuidFromBody);
        }

        // The configured uuid is the last fallback, so it applies only when neither the header nor
        // the body holds a valid uuid.
        final String deliveryUuidFromConfiguration = configuration.getDeliveryUuid();

        if (ValidationUtil.isValidUUID(deliveryUuidFromConfiguration)) {
            return deliveryUuidFromConfiguration;
        } else {
            log.debug("Could not find deliveryUuid from configuration");
        }

        throw new IllegalArgumentException("No valid delivery uuid could be found in body, header of route configuration");
    }

    /**
     * Process the given exchange, by marking the found delivery in the API as downloaded
     *
     * @param exchange The exchange, which contains all data for this request
     * @throws Exception On any error
     */
    public void process(final Exchange exchange) throws Exception {
        // The facade is built before the uuid is resolved, so a configuration error is raised
        // before a missing-uuid error.
        final DeliverySdkFacade deliverySdkFacade = createDeliverySdkFacade(exchange);
        final String foundDeliveryUuid = getDeliveryUUID(exchange);

        // The exchange body is left unchanged by this call.
        deliverySdkFacade.forceCommitDeliveryDownload(foundDeliveryUuid);

    }

}
