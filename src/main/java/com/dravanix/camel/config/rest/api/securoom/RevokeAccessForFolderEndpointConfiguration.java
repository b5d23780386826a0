/*
 * Endpoint settings that override getProperties to declare two bracketed placeholders, a user
 * email and a target folder id.
 */
package com.dravanix.camel.config.rest.api.securoom;

import com.dravanix.camel.config.rest.api.BaseRestEndpointConfiguration;

import java.util.List;

public class RevokeAccessForFolderEndpointConfiguration extends BaseRestEndpointConfiguration {
    public static final String USER_EMAIL_PROPERTY = "userEmail";
    public static final String TARGET_FOLDER_ID_PROPERTY = "targetFolderId";

    @Override
    public List<List<String>> getProperties() {
        // Two single-element groups in a fixed order: "[[userEmail]]" first, then
        // "[[targetFolderId]]".
        return List.of(List.of("[[" + USER_EMAIL_PROPERTY + "]]"), List.of("[[" + TARGET_FOLDER_ID_PROPERTY + "]]"));
    }
}
