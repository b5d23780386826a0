/*
 * Endpoint settings that override getProperties to declare two bracketed placeholders, a user
 * email and a target dataroom id.
 */
package com.dravanix.camel.config.rest.api.securoom;

import com.dravanix.camel.config.rest.api.BaseRestEndpointConfiguration;

import java.util.List;

public class RevokeAllAccessOfUserEndpointConfiguration extends BaseRestEndpointConfiguration {
    public static final String USER_EMAIL_PROPERTY = "userEmail";
    public static final String TARGET_DATAROOM_ID_PROPERTY = "targetDataroomId";

    @Override
    public List<List<String>> getProperties() {
        // Two single-element groups in a fixed order: "[[userEmail]]" first, then
        // "[[targetDataroomId]]".
        return List.of(List.of("[[" + USER_EMAIL_PROPERTY + "]]"), List.of("[[" + TARGET_DATAROOM_ID_PROPERTY + "]]"));
    }
}
