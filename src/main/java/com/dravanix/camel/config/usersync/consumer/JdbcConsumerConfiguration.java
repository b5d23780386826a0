/*
 * Holds settings for a database consumer; type is fixed to DATABASE, so getType always returns it.
 */
package com.dravanix.camel.config.usersync.consumer;

import lombok.Data;

@Data
public class JdbcConsumerConfiguration implements ConsumerConfiguration {
    private final ConsumerType type = ConsumerType.DATABASE;
    private String databaseConnectionName;
    private String lookupSchemeName;
    private String lookupTableName;
}
