/*
 * Endpoint settings that override getProperties to declare a single bracketed placeholder for the
 * dataroom-or-folder id.
 */
package com.dravanix.camel.config.rest.api.securoom;

import com.dravanix.camel.config.rest.api.BaseRestEndpointConfiguration;

import java.util.List;

public class FindAccessRolesEndpointConfiguration extends BaseRestEndpointConfiguration {
    public static final String DATAROOM_OR_FOLDER_ID_PROPERTY = "dataroomOrFolderId";

    @Override
    public List<List<String>> getProperties() {
        // One inner list per property; the only entry here is "[[dataroomOrFolderId]]".
        return List.of(List.of("[[" + DATAROOM_OR_FOLDER_ID_PROPERTY + "]]"));
    }
}
