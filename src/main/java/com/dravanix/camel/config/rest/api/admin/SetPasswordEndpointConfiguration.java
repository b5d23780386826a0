/*
 * Endpoint settings for setting a user's password; getProperties returns one group that contains
 * only the [[uuid]] token named by UUID_URI_PROPERTY.
 */
package com.dravanix.camel.config.rest.api.admin;

import com.dravanix.camel.config.rest.api.BaseRestEndpointConfiguration;

import java.util.List;

public class SetPasswordEndpointConfiguration extends BaseRestEndpointConfiguration {
    public static final String UUID_URI_PROPERTY = "[[uuid]]";

    public SetPasswordEndpointConfiguration() {
    }

    @Override
    public List<List<String>> getProperties() {
        return List.of(List.of(UUID_URI_PROPERTY));
    }
}
