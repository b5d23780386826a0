/*
 * Endpoint settings for the deleteSecuPass operation. getProperties is overridden to return one
 * group that holds only the [[uuid]] token, UUID_URI_PROPERTY.
 */
package com.dravanix.camel.config.rest.api.admin;

import com.dravanix.camel.config.rest.api.BaseRestEndpointConfiguration;

import java.util.List;

public class DeleteSecuPassEndpointConfiguration extends BaseRestEndpointConfiguration {
    public static final String UUID_URI_PROPERTY = "[[uuid]]";

    public DeleteSecuPassEndpointConfiguration() {
    }

    @Override
    public List<List<String>> getProperties() {
        return List.of(List.of(UUID_URI_PROPERTY));
    }
}
