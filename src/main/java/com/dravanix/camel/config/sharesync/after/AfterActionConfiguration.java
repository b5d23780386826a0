/*
 * Holds the queue target for a message sent after a share-sync action, with an optional delay and
 * persistence setting that defaults from the delay. validate must run before isPersistMessages,
 * because persistMessages can stay null until then.
 */
package com.dravanix.camel.config.sharesync.after;

import com.dravanix.camel.config.senddelivery.consumer.OldValidatingConfigurationObject;
import com.dravanix.camel.queue.QueueMessageConfiguration;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.util.Assert;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AfterActionConfiguration implements QueueMessageConfiguration, OldValidatingConfigurationObject {

    private String queueName;
    private long sendMessageDelayInSeconds;
    private Boolean persistMessages;

    public void validate() {
        // Throws IllegalArgumentException for a null, empty or whitespace-only name.
        Assert.hasText(queueName, "No queue name was given for after action");

        // delayed messages are persisted unless configured otherwise
        if (persistMessages == null) {
            persistMessages = sendMessageDelayInSeconds > 0;
        }
    }

    /**
     * Converts the delay to milliseconds: 30 seconds gives 30000.
     */
    public long getDeliveryDelayInMS() {
        return sendMessageDelayInSeconds * 1000;
    }

    @Override
    public boolean isPersistMessages() {
        // Unboxes the Boolean, so a null value would throw here.
        return persistMessages;
    }

}
