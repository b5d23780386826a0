/*
 * Holds one user sync setup: how often to poll, where the users come from and how their columns
 * map onto user properties, which server and admin account to use, the group that marks users as
 * managed by this sync and what happens to managed users missing from the source. The consumer is
 * bound as an untyped map and turned into the configuration class of its "type" right away.
 */
package com.dravanix.camel.config.usersync;

import com.dravanix.camel.config.IterableConfiguration;
import com.dravanix.camel.config.usersync.consumer.ConsumerConfiguration;
import com.dravanix.camel.config.usersync.consumer.JdbcConsumerConfiguration;
import com.dravanix.camel.config.usersync.mappings.SingleColumnToUserPropertyMapping;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.camel.routes.usersync.UserSyncRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@NoArgsConstructor
public class UserSyncConfiguration implements IterableConfiguration {

    /**
     * The period of the sync timer
     */
    String interval = UserSyncRoute.DEFAULT_POLL_INTERVAL;

    /**
     * Where the users are read from
     */
    ConsumerConfiguration consumer;

    /**
     * Which column of a source row goes into which user property
     */
    List<SingleColumnToUserPropertyMapping> columnToUserPropertyMappings = new ArrayList<>();

    /**
     * Values set on every user before the mapped columns are applied
     */
    Map<String, Object> staticUserValues = new HashMap<>();

    /**
     * The server url
     */
    String dravanixServerUrl;

    /**
     * The account used for the user administration
     */
    String adminUser;

    /**
     * The group every synced user gets; only users in this group are cleaned up
     */
    String managedGroup;

    UserCleanupAction userCleanupAction = UserCleanupAction.IGNORE;

    /**
     * Whether a created user without password is told how to set one
     */
    boolean sendEmailForUnknownPassword = true;

    /**
     * Selects the consumer class by the "type" entry, e.g. DATABASE, and converts the map into it.
     */
    public void setConsumer(Map<String, Object> consumer) {
        Object type = consumer.get(ConsumerConfiguration.TYPE_CONFIGURATION_PROPERTY);
        if (!ConsumerConfiguration.ConsumerType.hasValue(String.valueOf(type))) {
            throw new IllegalArgumentException("Unknown consumer type \"" + type + "\" for user sync. Possible values: "
                    + List.of(ConsumerConfiguration.ConsumerType.values()));
        }
        this.consumer = switch (ConsumerConfiguration.ConsumerType.valueOf(String.valueOf(type))) {
            case DATABASE -> JsonMappers.STANDARD.convertValue(consumer, JdbcConsumerConfiguration.class);
        };
    }

    @Override
    public String getUniqueIdentifiable() {
        return dravanixServerUrl + " - " + managedGroup;
    }
}
