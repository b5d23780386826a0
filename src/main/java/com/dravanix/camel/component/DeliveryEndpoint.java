/*
 * Endpoint for the "dravanix-delivery" scheme. It holds the configuration built by
 * DeliveryComponent and turns it into the Camel producer or consumer for its operation. Both
 * factory methods switch on the configuration's operation and cast the configuration to the
 * subclass built for that operation, so the operation and the concrete type must always agree.
 * POLL is served only by PollingDeliveryConsumer, and every other operation only by its own
 * producer.
 */
package com.dravanix.camel.component;

import com.dravanix.camel.component.configuration.CommitDeliveryDownloadConfiguration;
import com.dravanix.camel.component.configuration.DeleteConfiguration;
import com.dravanix.camel.component.configuration.DeliveryDownloadsConfiguration;
import com.dravanix.camel.component.configuration.DeliveryPollConfiguration;
import com.dravanix.camel.component.configuration.DeliveryRouteConfiguration;
import com.dravanix.camel.component.configuration.DownloadAmountsConfiguration;
import com.dravanix.camel.component.configuration.FetchConfiguration;
import com.dravanix.camel.component.configuration.SendConfiguration;
import com.dravanix.camel.component.consumer.PollingDeliveryConsumer;
import com.dravanix.camel.component.producer.CommitDeliveryDownloadProducer;
import com.dravanix.camel.component.producer.DeliveryDeleteProducer;
import com.dravanix.camel.component.producer.DeliveryDownloadsProducer;
import com.dravanix.camel.component.producer.DeliveryFetchProducer;
import com.dravanix.camel.component.producer.DeliverySendProducer;
import com.dravanix.camel.component.producer.DownloadAmountsProducer;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.apache.camel.Category;
import org.apache.camel.Consumer;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.spi.UriEndpoint;
import org.apache.camel.spi.UriParam;

/**
 * Represents the endpoint that can be used to send, fetch, poll and delete deliveries.
 */
@UriEndpoint(scheme = "dravanix-delivery", title = "DRAVANIX Delivery Domain", syntax = "dravanix-delivery:operation", firstVersion = "1.0", category = {Category.API})
@EqualsAndHashCode(callSuper = true)
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
public class DeliveryEndpoint extends BaseDRAVANIXEndpoint {

    // Every producer or consumer created here gets this same instance; it takes part in equals
    // and hashCode.
    @UriParam
    @Getter
    @Setter
    private DeliveryRouteConfiguration configuration;

    @SuppressFBWarnings(
        value = "OCP_OVERLY_CONCRETE_PARAMETER",
        justification = "Only the DeliveryComponent should create a DeliveryEndpoint, so the parameter is deliberately this concrete")
    public DeliveryEndpoint(String endpointUri, DeliveryComponent component, DeliveryRouteConfiguration configuration) {
        super(endpointUri, component);
        this.configuration = configuration;
    }

    // Only POLL can consume; any other operation used as a route's consumer throws, naming the
    // operation.
    @Override
    public Consumer createConsumer(Processor processor) throws Exception {
        return switch (configuration.getOperation()) {
            case POLL -> new PollingDeliveryConsumer(this, processor, (DeliveryPollConfiguration) configuration);
            default -> throw new UnsupportedOperationException("No consumer exists for operation " + configuration.getOperation());
        };
    }

    // Lists every operation without a default, so a new DeliveryOperation constant does not
    // compile until it gets a producer or an explicit throw.
    @Override
    public Producer createProducer() throws Exception {
        return switch (configuration.getOperation()) {
            case POLL -> throw new UnsupportedOperationException("POLL can not be used as a producer");
            case FETCH -> new DeliveryFetchProducer(this, (FetchConfiguration) configuration);
            case SEND -> new DeliverySendProducer(this, (SendConfiguration) configuration);
            case DELETE -> new DeliveryDeleteProducer(this, (DeleteConfiguration) configuration);
            case DOWNLOADS -> new DeliveryDownloadsProducer(this, (DeliveryDownloadsConfiguration) configuration);
            case DOWNLOAD_AMOUNTS -> new DownloadAmountsProducer(this, (DownloadAmountsConfiguration) configuration);
            case COMMIT_DOWNLOAD -> new CommitDeliveryDownloadProducer(this, (CommitDeliveryDownloadConfiguration) configuration);
        };
    }
}
