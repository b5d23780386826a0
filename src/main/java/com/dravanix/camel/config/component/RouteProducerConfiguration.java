/*
 * Holds the settings for a route step that hands mail data to a named queue, with an optional
 * delivery delay and message persistence. Validation checks the queue through the shared
 * ConfigurationUtil and fills in the persistence flag. doValidate must therefore run before
 * isPersistMessages, which unboxes that flag. RouteProducerComponent is named as the builder, and
 * the step is limited to mail data and to every component type except consumer.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.queue.QueueMessageConfiguration;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.RouteProducerComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@RouteConfigurationType(name = "RouteProducer")
@NoArgsConstructor
@AllArgsConstructor
public class RouteProducerConfiguration implements RouteComponentConfiguration, QueueMessageConfiguration {
    private String queueName;
    /**
     * The delay is counted in whole seconds, and the default of 0 yields a delivery delay of 0 ms.
     */
    private long sendMessageDelayInSeconds = 0;

    /**
     * Whether messages should be persisted. Defaults to {@code true} during validation when a send delay is
     * configured.
     */
    private Boolean persistMessages;

    @Override
    public void doValidate(
            ConfigurationUtil util,
            RouteDataType dataType,
            AssertComponentConfiguration assertComponentConfiguration
    ) {
        util.validateQueue(queueName, dataType, assertComponentConfiguration);
        if (persistMessages == null) {
            // Only an unset flag is derived here, and an explicit true or false is kept. For
            // example, a delay of 0 yields false and a delay of 30 yields true.
            persistMessages = sendMessageDelayInSeconds > 0;
        }
    }

    @Override
    public long getDeliveryDelayInMS() {
        // Multiplies in long arithmetic, so 30 seconds becomes 30000 ms.
        return sendMessageDelayInSeconds * 1000L;
    }

    @Override
    public @NonNull Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return RouteProducerComponent.class;
    }

    @Override
    public boolean isPersistMessages() {
        return persistMessages;
    }

    @Override
    public @NonNull Set<ComponentType> supportedComponentTypes() {
        return ComponentType.ALL_EXCEPT_CONSUMER;
    }

    @Override
    public @NonNull Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }
}
