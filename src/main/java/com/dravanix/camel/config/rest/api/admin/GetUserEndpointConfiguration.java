/*
 * Endpoint settings for fetching a user. getProperties returns a single group with three tokens,
 * [[uuid]], [[address]] and [[username]], in that order, rather than one group per token.
 */
package com.dravanix.camel.config.rest.api.admin;

import com.dravanix.camel.config.rest.api.BaseRestEndpointConfiguration;

import java.util.List;

public class GetUserEndpointConfiguration extends BaseRestEndpointConfiguration {
    public static final String UUID_URI_PROPERTY = "[[uuid]]";
    public static final String ADDRESS_URI_PROPERTY = "[[address]]";
    public static final String USERNAME_URI_PROPERTY = "[[username]]";

    public GetUserEndpointConfiguration() {
    }

    @Override
    public List<List<String>> getProperties() {
        return List.of(List.of(UUID_URI_PROPERTY, ADDRESS_URI_PROPERTY, USERNAME_URI_PROPERTY));
    }
}
