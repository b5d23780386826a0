/*
 * Endpoint settings for updating a user; nothing is overridden, so getProperties keeps its base
 * behaviour.
 */
package com.dravanix.camel.config.rest.api.admin;

import com.dravanix.camel.config.rest.api.BaseRestEndpointConfiguration;

public class UpdateUserEndpointConfiguration extends BaseRestEndpointConfiguration {
    public UpdateUserEndpointConfiguration() {
    }
}
