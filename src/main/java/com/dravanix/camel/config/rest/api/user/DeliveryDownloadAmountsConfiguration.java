/*
 * Holds settings for one delivery download-amounts REST endpoint, adding a single delivery UUID
 * placeholder to the base endpoint settings.
 */
package com.dravanix.camel.config.rest.api.user;

import com.dravanix.camel.config.rest.api.BaseRestEndpointConfiguration;

import java.util.List;

public class DeliveryDownloadAmountsConfiguration extends BaseRestEndpointConfiguration {

    public static final String UUID_PROPERTY = "deliveryUuid";
    /**
     * Wraps the property name in double brackets, giving "[[deliveryUuid]]".
     */
    public static final String UUID_URI_PROPERTY = "[[" + UUID_PROPERTY + "]]";

    @Override
    public List<List<String>> getProperties() {
        // One group holding only the UUID placeholder.
        return List.of(List.of(UUID_URI_PROPERTY));
    }
}
