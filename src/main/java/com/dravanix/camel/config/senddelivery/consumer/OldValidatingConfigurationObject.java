/*
 * Contract for configuration objects that check their own settings.
 */
package com.dravanix.camel.config.senddelivery.consumer;

@FunctionalInterface
public interface OldValidatingConfigurationObject {

    void validate();
}
