package com.dravanix.camel.config.sharesync.connection;

import com.dravanix.camel.config.senddelivery.consumer.OldValidatingConfigurationObject;

/**
 * Marker interface for the different component configurations
 */
public interface ConnectionComponentConfiguration extends OldValidatingConfigurationObject {

}
