/*
 * Polls the delivery service on a schedule and turns each delivery it finds into one exchange for
 * the route. On every poll it builds a fresh SDK facade and fetches deliveries from the inbox or
 * outbox, as the folder filter chooses. Each exchange carries the delivery DTO as its body and the
 * delivery's files as attachments. When idempotency is on, an exchange is passed to the processor
 * only if its key is new to a repository, which is looked up once from the Camel registry and then
 * cached. The constructor applies the configured delay and an optional registry-named poll
 * strategy.
 */
package com.dravanix.camel.component.consumer;

import com.dravanix.camel.component.DeliveryEndpoint;
import com.dravanix.camel.component.configuration.DeliveryFolder;
import com.dravanix.camel.component.configuration.DeliveryPollConfiguration;
import com.dravanix.camel.component.util.DeliverySdkFactory;
import com.dravanix.sdk.base.api.exception.DRAVANIXConfigurationException;
import com.dravanix.sdk.delivery.api.DeliverySdkFacade;
import com.dravanix.sdk.delivery.model.dto.DownloadDeliveryDTO;
import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import jakarta.activation.DataHandler;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;
import org.apache.camel.attachment.AttachmentMessage;
import org.apache.camel.builder.Builder;
import org.apache.camel.spi.IdempotentRepository;
import org.apache.camel.spi.PollingConsumerPollStrategy;
import org.apache.camel.support.ScheduledPollConsumer;
import org.springframework.util.Assert;

@Slf4j
public class PollingDeliveryConsumer extends ScheduledPollConsumer {

    private final DeliveryEndpoint endpoint;
    private final DeliveryPollConfiguration configuration;
    /**
     * Holds the repository once it has been resolved; it stays null until the first idempotent
     * check looks it up, and a value set before then is used as is.
     */
    protected IdempotentRepository idempotentRepository;

    @SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
    public PollingDeliveryConsumer(DeliveryEndpoint endpoint, Processor processor,
            DeliveryPollConfiguration configuration) {
        super(endpoint, processor);
        this.endpoint = endpoint;
        this.configuration = configuration;
        // Hands the configured delay to ScheduledPollConsumer, which uses it between poll runs.
        this.setDelay(this.configuration.getDelay());

        // The strategy is resolved here in the constructor, so a missing or wrongly typed bean
        // makes construction fail. With no name configured, the default strategy of
        // ScheduledPollConsumer stays in place.
        if (this.configuration.getPollStrategy() != null) {
            setPollStrategy(lookupPollStrategy());
        }
    }

    /**
     * Resolves the configured name in the Camel registry and returns it as a poll strategy. It
     * throws UnsupportedOperationException when no bean has that name or the bean has another
     * type.
     */
    protected final PollingConsumerPollStrategy lookupPollStrategy() {
        Object foundPollStrategy = this.endpoint.getCamelContext().getRegistry()
                .lookupByName(configuration.getPollStrategy());

        if (foundPollStrategy == null) {
            throw new UnsupportedOperationException("No bean for pollStrategy with name \""
                    + configuration.getPollStrategy() + "\" could be found.");
        }

        if (!(PollingConsumerPollStrategy.class.isAssignableFrom(foundPollStrategy.getClass()))) {
            throw new UnsupportedOperationException("Bean with name \""
                    + configuration.getPollStrategy()
                    + "\" is not a PollingConsumerPollStrategy. Found class: "
                    + foundPollStrategy.getClass().getName());
        }

        return (PollingConsumerPollStrategy) foundPollStrategy;
    }

    /**
     * returns true if idempotency is disabled or the key could be added to the idempotentRepository
     */
    protected boolean checkIdempotentRepository(Exchange exchange)
    {
        if (!configuration.isIdempotent()) {
            return true;
        }

        // The key is the simple expression evaluated against the fully built exchange; add returns
        // false for a key already present. For example, the key ${body.uuid} evaluates to the
        // delivery's uuid, so a delivery seen in an earlier poll is skipped.
        return getIdempotentRepository()
                .add(Builder.simple(configuration.getIdempotentSimpleKey()).evaluate(exchange, String.class));
    }

    protected DeliverySdkFacade createDeliverySdkFacade() throws DRAVANIXConfigurationException {
        return DeliverySdkFactory.getInstance().createDeliverySdkFacade(configuration, endpoint.getConnectionConfiguration());
    }

    protected IdempotentRepository getIdempotentRepository()
    {
        if (this.idempotentRepository == null)
        {
            // Spring's Assert throws IllegalArgumentException when no repository bean name is
            // configured.
            Assert.notNull(configuration.getIdempotentRepositoryBean(),
                    "\"idempotentRepositoryBean\" property may not be null when idempotency is enabled");
            Object foundIdempotentRepository = this.endpoint.getCamelContext().getRegistry().lookupByName(configuration.getIdempotentRepositoryBean());

            if (foundIdempotentRepository == null) {
                throw new UnsupportedOperationException("No bean for idempotentRepository with name \""
                        + configuration.getIdempotentRepositoryBean() + "\" could be found.");
            }

            if (!(IdempotentRepository.class.isAssignableFrom(foundIdempotentRepository.getClass()))) {
                throw new UnsupportedOperationException("Bean with name \""
                        + configuration.getIdempotentRepositoryBean()
                        + "\" is not an IdempotentRepository. Found class: "
                        + foundIdempotentRepository.getClass().getName());
            }

            this.idempotentRepository = (IdempotentRepository) foundIdempotentRepository;
        }

        return this.idempotentRepository;
    }

    @Override
    protected int poll() throws Exception {
        // A new facade is created on every poll, built from the consumer configuration and the
        // endpoint's connection settings.
        DeliverySdkFacade client = createDeliverySdkFacade();
        List<DownloadDeliveryDTO> deliveries;

        DeliveryFolder folderFilter = configuration.getFolderFilter();
        // A null filter makes this enum switch throw NullPointerException before any delivery is
        // fetched.
        switch (folderFilter) {
            case INBOX ->
                deliveries = client.findDownloadableReceivedDeliveries(configuration.getLoadDownloaded(), configuration.getLimit());
            case OUTBOX ->
                deliveries = client.findDownloadableSentDeliveries(configuration.getLimit());
            default -> throw new UnsupportedOperationException("Unknown folder for poll operation: \"" + folderFilter + "\"");
        }

        // Starts at the number fetched and drops by one for each skipped delivery. For example, 5
        // fetched with 2 already known gives 3.
        int count = deliveries.size();
        for (DownloadDeliveryDTO deliveryDTO : deliveries)
        {
            // Create a new exchange for the current found delivery
            Exchange exchange = this.endpoint.createExchange();
            Message message = exchange.getMessage();

            AttachmentMessage attachmentMessage = exchange.getMessage(AttachmentMessage.class);

            // load file attachments
            for (DownloadFileDTO downloadFileDTO : deliveryDTO.getFiles())
            {
                // The file DTO is the DataHandler's data source, and its name is the attachment
                // key.
                DataHandler dataHandler = new DataHandler(downloadFileDTO);

                attachmentMessage.addAttachment(downloadFileDTO.getName(), dataHandler);
            }

            // setting delivery as body on fetched message
            message.setBody(deliveryDTO);

            // The check runs after the body and attachments are set, so the key expression can
            // read them. The key is recorded before the processor runs.
            if (checkIdempotentRepository(exchange))
            {
                // call processor to continue processing message
                getProcessor().process(exchange);
            }
            else
            {
                // decreasing the overall count of found deliveries by one,
                // because it will not be processed in this batch
                count--;
                log.debug("Skipping delivery with uuid [{}], because it was already in the idempotentRepository with bean name \"{}\" by simple key \"{}\"", deliveryDTO.getUuid(), configuration.getIdempotentRepositoryBean(), configuration.getIdempotentSimpleKey());
            }
        }

        // ScheduledPollConsumer receives this count as the number of messages polled in this run.
        return count;
    }
}
