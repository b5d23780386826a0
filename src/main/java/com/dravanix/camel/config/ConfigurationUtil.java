/*
 * Checks a route's queue reference against the registered queues and records a rejection in the
 * given assertion instead of throwing.
 */
package com.dravanix.camel.config;

import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.queue.QueueStore;
import com.google.common.base.Joiner;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationUtil {

    /**
     * Lazy injection defers resolving the QueueStore until its first use.
     */
    @Autowired
    @Lazy
    private QueueStore queueStore;

    public void validateQueue(final String queueName, final RouteDataType type, final AssertComponentConfiguration configuration) {
        if (!queueStore.queueNameExists(queueName)) {
            // For an unknown name the message lists every registered queue name. The data-type
            // check is skipped here because it only makes sense for a queue that exists.
            configuration.rejectWithMessage("Queue with name \"" +
                    queueName +
                    "\" was not registered in the configuration. " +
                    "These queues were: [" +
                    Joiner.on(", ").join(queueStore.getAllQueueNames()) +
                    "]");
        } else {
            if (!queueStore.queueSupportsDataType(queueName, type)) {
                configuration.rejectWithMessage("Queue with name \"" +
                        queueName +
                        "\" does not use dataType used by this route");
            }
        }
    }
}
