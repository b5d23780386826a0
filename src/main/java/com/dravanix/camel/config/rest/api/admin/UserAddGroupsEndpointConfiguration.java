/*
 * Endpoint settings for adding groups to a user; getProperties returns one group containing only
 * the [[uuid]] token, UUID_URI_PROPERTY.
 */
package com.dravanix.camel.config.rest.api.admin;

import com.dravanix.camel.config.rest.api.BaseRestEndpointConfiguration;

import java.util.List;

public class UserAddGroupsEndpointConfiguration extends BaseRestEndpointConfiguration {
    public static final String UUID_URI_PROPERTY = "[[uuid]]";

    public UserAddGroupsEndpointConfiguration() {
    }

    @Override
    public List<List<String>> getProperties() {
        return List.of(List.of(UUID_URI_PROPERTY));
    }
}
