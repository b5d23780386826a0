/*
 * Sends a delivery built from the exchange and puts the service's returned delivery into the
 * message body. A shared strategy holder first loads the delivery. An optional password header
 * then overrides its password, and if configured, escape sequences in the message text are
 * resolved. The result goes to the SDK, with the notification flag taken from the configuration.
 */
package com.dravanix.camel.component.producer;

import com.dravanix.camel.component.DeliveryEndpoint;
import com.dravanix.camel.component.configuration.SendConfiguration;
import com.dravanix.camel.component.strategy.holder.DeliveryLoadingStrategyHolder;
import com.dravanix.sdk.base.api.util.PasswordUtil;
import com.dravanix.sdk.delivery.api.DeliverySdkFacade;
import com.dravanix.sdk.delivery.api.MessageFactory;
import com.dravanix.sdk.delivery.model.dto.MessageDTO;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Send a delivery via API
 */
@Getter
public class DeliverySendProducer extends BaseDeliveryProducer {

    private final DeliveryEndpoint endpoint;
    private final SendConfiguration configuration;

    @SuppressFBWarnings(
            value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
            justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
    public DeliverySendProducer(final DeliveryEndpoint endpoint, final SendConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
    }

    /**
     * Overridable hook that returns the shared strategy holder singleton.
     */
    protected DeliveryLoadingStrategyHolder getDeliveryLoadingStrategyHolder() {
        return DeliveryLoadingStrategyHolder.getInstance();
    }

    /**
     * Process the given exchange, by sending the delivery
     *
     * @param exchange The exchange, which contains all data for this request
     * @throws Exception On any error
     */
    public void process(final Exchange exchange) throws Exception {
        // find the delivery, which should be sent
        final DeliveryLoadingStrategyHolder deliveryLoadingStrategyHolder = getDeliveryLoadingStrategyHolder();
        // The holder chooses how to build the UploadDeliveryDTO from the exchange and this route's
        // configuration.
        final UploadDeliveryDTO uploadDeliveryDTO = deliveryLoadingStrategyHolder.findDelivery(exchange, configuration);

        // check password and decrypt it if it is a cipher
        final String passwordFromMailContext = exchange.getMessage().getHeader("mail.secret.SendDeliveryPassword", String.class);
        // Without this header the password set while loading the delivery stays as it is. With it,
        // the header value replaces that password, after decryption if it is a cipher.
        if (passwordFromMailContext != null) {
            uploadDeliveryDTO.setPassword(PasswordUtil.decryptPasswordIfCipher(passwordFromMailContext));
        }

        // check whether we need transform to special characters
        if (configuration.isResolveSpecialCharacters()) {
            final MessageDTO messageDTO = uploadDeliveryDTO.getBody();
            // unescapeJava turns escape sequences into characters; for example, the seven
            // characters a\nb\tc become a, newline, b, tab, c.
            final String unEscapedMessage = StringEscapeUtils.unescapeJava(messageDTO.getMessage());
            // A new message object is built with the same uuid and the unescaped text in place of
            // the old message.
            uploadDeliveryDTO.setBody(MessageFactory.createMessage(unEscapedMessage,
                                                                   messageDTO.getUuid()));
        }

        // Send the delivery
        final DeliverySdkFacade deliverySdkFacade = createDeliverySdkFacade(exchange);
        // The suppressNotification flag comes only from the route configuration, not from the
        // exchange.
        final UploadDeliveryDTO returnedNew = deliverySdkFacade.sendDelivery(uploadDeliveryDTO, configuration.isSuppressNotification());

        // The body becomes the delivery returned by the service, replacing the original input.
        exchange.getMessage().setBody(returnedNew);
    }

}
