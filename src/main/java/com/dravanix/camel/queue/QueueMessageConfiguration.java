/*
 * Per-message settings read by QueueStore.getUriForQueueName: a positive delay becomes a
 * deliveryDelay option, and persistence also needs broker-wide persistence enabled.
 */
package com.dravanix.camel.queue;

public interface QueueMessageConfiguration {

    /**
     * The minimum time span between sending the message and delivering it to consumers.
     * @return The span in milliseconds
     */
    long getDeliveryDelayInMS();

    /**
     * If this is true, the message is not only kept in memory, but persisted to disk.
     * This way, the message is not lost in case of application restart.
     * @return `true` if the message should be persisted.
     */
    boolean isPersistMessages();

}
