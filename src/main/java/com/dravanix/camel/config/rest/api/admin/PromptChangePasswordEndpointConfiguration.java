/*
 * Endpoint settings for the promptChangePassword operation; the getProperties override yields one
 * group whose only member is the [[uuid]] token, UUID_URI_PROPERTY.
 */
package com.dravanix.camel.config.rest.api.admin;

import com.dravanix.camel.config.rest.api.BaseRestEndpointConfiguration;

import java.util.List;

public class PromptChangePasswordEndpointConfiguration extends BaseRestEndpointConfiguration {
    public static final String UUID_URI_PROPERTY = "[[uuid]]";

    public PromptChangePasswordEndpointConfiguration() {
    }

    @Override
    public List<List<String>> getProperties() {
        return List.of(List.of(UUID_URI_PROPERTY));
    }
}
