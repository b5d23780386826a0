/*
 * Defines the consumer configuration contract, whose only type is DATABASE, with a lookup of type
 * names.
 */
package com.dravanix.camel.config.usersync.consumer;

import java.util.Arrays;

public interface ConsumerConfiguration {
    String TYPE_CONFIGURATION_PROPERTY = "type";

    enum ConsumerType {
        DATABASE;

        /**
         * Compares case-sensitively against the constant names, so null or "database" yields
         * false.
         */
        public static boolean hasValue(String type) {
            return Arrays.stream(ConsumerType.values())
                    .anyMatch(consumerType -> consumerType.toString().equals(type));
        }
    }

    ConsumerType getType();
}
