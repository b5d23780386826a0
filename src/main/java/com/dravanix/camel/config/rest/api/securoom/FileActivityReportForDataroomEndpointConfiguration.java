/*
 * Endpoint settings that override getProperties to declare a single bracketed placeholder for the
 * dataroom id.
 */
package com.dravanix.camel.config.rest.api.securoom;

import com.dravanix.camel.config.rest.api.BaseRestEndpointConfiguration;

import java.util.List;

public class FileActivityReportForDataroomEndpointConfiguration extends BaseRestEndpointConfiguration {
    public static final String DATAROOM_ID_PROPERTY = "dataroomId";

    @Override
    public List<List<String>> getProperties() {
        // One inner list per property; the only entry here is "[[dataroomId]]".
        return List.of(List.of("[[" + DATAROOM_ID_PROPERTY + "]]"));
    }
}
