/*
 * Endpoint settings for deleting a user, whose getProperties override returns a single group
 * containing just the [[uuid]] token held in UUID_URI_PROPERTY.
 */
package com.dravanix.camel.config.rest.api.admin;

import com.dravanix.camel.config.rest.api.BaseRestEndpointConfiguration;

import java.util.List;

public class DeleteUserEndpointConfiguration extends BaseRestEndpointConfiguration {
    public static final String UUID_URI_PROPERTY = "[[uuid]]";

    public DeleteUserEndpointConfiguration() {
    }

    @Override
    public List<List<String>> getProperties() {
        return List.of(List.of(UUID_URI_PROPERTY));
    }
}
