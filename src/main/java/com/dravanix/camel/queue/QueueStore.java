/*
 * Holds the message queues and topics bound from the "queue" configuration properties and builds
 * Camel JMS endpoint URIs for them. Spring sets internalQueues through the setter. Then init
 * checks every entry, rejects duplicate names and, only on success, indexes the entries by name
 * into internalQueuesMap. All lookups use that map, so if any check fails the store stays empty
 * and every name is treated as missing. getUriForQueueName adds per-message options taken from a
 * QueueMessageConfiguration.
 */
package com.dravanix.camel.queue;

import com.dravanix.camel.config.verification.AssertConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteUtil;

import jakarta.annotation.PostConstruct;
import jakarta.jms.DeliveryMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import org.apache.camel.CamelContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * The idea of this class is to list and group all message queues in one place and make
 * insertion into these queues as easy as possible. No URI needs to be specified
 * and special options are encoded into the URI.
 *
 * It starts out empty by default.
 */
@Configuration(QueueStore.BEAN_NAME)
@ConfigurationProperties("queue")
@RequiredArgsConstructor
public class QueueStore {

    public static final String BEAN_NAME = "QueueStore";

    @SuppressWarnings("unused")
    public static QueueStore findBean(CamelContext camel) {
        // Lets Camel code reach this bean by its fixed registry name, the same name the
        // @Configuration annotation gives it.
        return camel.getRegistry().lookupByNameAndType(BEAN_NAME, QueueStore.class);
    }

    public enum QueueType {
        QUEUE,
        TOPIC
    }

    @SuppressWarnings("unused")
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class Queue {
        private String queueName;
        private QueueType queueType;
        private RouteDataType dataType;
    }

    private final AssertConfiguration assertConfiguration;

    /**
     * These are the raw bound entries; lookups never read them, and init only copies them into the
     * map.
     */
    @Setter
    private List<Queue> internalQueues = new ArrayList<>();

    /**
     * Stays an empty map until init succeeds.
     */
    @Getter(value = AccessLevel.PACKAGE)
    private Map<String, Queue> internalQueuesMap = new HashMap<>();

    /**
     * By default, the artemis message queue does not store information on disk but only
     * in main memory. This property allows persisting messages by setting individual message configurations
     * for every message in {@link #getUriForQueueName(String, QueueMessageConfiguration)}
     */
    @Value("${spring.artemis.embedded.persistent:false}")
    private boolean isPersistenceActivated;

    /**
     * Get a set of all registered queue names
     * @return The set of names
     */
    @SuppressWarnings("unused")
    public Set<String> getAllQueueNames() {
        // The key set is a view backed by the map, not a copy.
        return internalQueuesMap.keySet();
    }

    /**
     * Get the queue type for the queue with the given name.
     *
     * @param queueName The name of the queue
     * @return The queue type
     * @throws IllegalArgumentException if no queue with the given name exists
     * @see #queueNameExists(String)
     */
    public QueueType getQueueTypeForQueueName(String queueName) {
        Queue queue = internalQueuesMap.get(queueName);
        if (queue == null) {
            throw new IllegalArgumentException("Queue with name \"" + queueName + "\" does not exist");
        }
        return queue.getQueueType();
    }

    /**
     * Get the camel-compatible URI for the queue with the given name. If it is a queue,
     * it automatically sets the prefix "jms:", if it is a topic, it sets the prefix "jms:topic:".
     *
     * @param queueName      The name of the queue
     * @param configuration  A configuration for this message, specifying metadata. If this is null, the default
     *                       configuration will be used.
     * @return The uri
     * @throws IllegalArgumentException if no queue with the given name exists
     * @see #queueNameExists(String)
     */
    public String getUriForQueueName(String queueName, QueueMessageConfiguration configuration) {
        Queue queue = internalQueuesMap.get(queueName);
        if (queue == null) {
            throw new IllegalArgumentException("Queue with name \"" + queueName + "\" does not exist");
        }

        StringBuilder uri = new StringBuilder();
        // The switch expression must cover every QueueType, so adding a type fails compilation
        // here until it gets a prefix; for example, a TOPIC named "news" starts as
        // "jms:topic:news".
        uri.append(switch (queue.getQueueType()) {
            case QUEUE -> "jms:";
            case TOPIC -> "jms:topic:";
        }).append(queueName);

        Map<String, String> options = new HashMap<>();
        if (configuration != null) {
            // Zero or negative delays add no option, so no deliveryDelay appears in the URI.
            if (configuration.getDeliveryDelayInMS() > 0) {
                options.put("deliveryDelay", String.valueOf(configuration.getDeliveryDelayInMS()));
            }
            if (configuration.isPersistMessages()) {
                // Per-message persistence is only allowed when spring.artemis.embedded.persistent
                // is true; otherwise the call fails before any URI is returned.
                if (!isPersistenceActivated) {
                    throw new IllegalStateException("To use persistence in message queues, it has to be activated globally");
                }
                options.put("deliveryPersistent", String.valueOf(configuration.isPersistMessages()));
                // String.valueOf gives the numeric value of the JMS constant, 2, as the option
                // text.
                options.put("deliveryMode", String.valueOf(DeliveryMode.PERSISTENT));
            }
        }

        // The options are handed, together with the builder, to RouteUtil.appendQueryOptions; with
        // a null configuration the map stays empty.
        RouteUtil.appendQueryOptions(options, uri);

        return uri.toString();
    }

    @PostConstruct
    public void init() {
        // 1. check names and types
        AtomicBoolean failed = new AtomicBoolean(false);
        for (Queue queue : internalQueues) {
            // Using &= instead of && runs all three assertions, and the loop never stops early, so
            // every missing name, type or data type is reported in one pass.
            boolean success = assertConfiguration.notBlank(queue.getQueueName(),
                "There is a Queue with no name");
            success &= assertConfiguration.notNull(queue.getQueueType(),
                "The Queue \"" + queue.getQueueName() + "\" does not have a \"queueType\"");
            success &= assertConfiguration.notNull(queue.getDataType(),
                "The Queue \"" + queue.getQueueName() + "\" does not have a \"dataType\"");
            if (!success) { failed.set(true); }
        }
        if (failed.get()) {
            // Stopping here skips the duplicate check and leaves internalQueuesMap empty.
            return;
        }

        // 2. check unique names
        internalQueues.stream()
            .map(Queue::getQueueName)
            .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()))
                .entrySet().stream().filter(entry -> entry.getValue() > 1)
                .forEach(entry -> {
                    // failed is an AtomicBoolean because this lambda sets it, and captured locals
                    // must be effectively final.
                    failed.set(true);
                    // Example: the names a, b, a group to a=2 and b=1, so only a is rejected,
                    // once, with a count of 2.
                    assertConfiguration.rejectWithMessage("Queue name \"" + entry.getKey()
                            + "\" must be unique, but was used " + entry.getValue() + " times");
                });

        if (failed.get()) {
            // Returning before step 3 matters, because Collectors.toMap throws
            // IllegalStateException on a duplicate key.
            return;
        }

        // 3. map
        internalQueuesMap = internalQueues.stream().collect(Collectors.toMap(Queue::getQueueName,
                Function.identity()));
    }

    public boolean queueNameExists(String queueName) {
        return internalQueuesMap.containsKey(queueName);
    }

    public boolean queueSupportsDataType(String queueName, RouteDataType dataType) {
        Queue queue = internalQueuesMap.get(queueName);
        // An unknown name yields false rather than an exception, unlike the getters above; the
        // data type must match exactly.
        return queue != null && dataType == queue.getDataType();
    }

}
