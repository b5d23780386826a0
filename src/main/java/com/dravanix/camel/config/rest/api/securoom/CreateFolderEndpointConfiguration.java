/*
 * A separate type that adds nothing to BaseRestEndpointConfiguration's inherited settings.
 */
package com.dravanix.camel.config.rest.api.securoom;

import com.dravanix.camel.config.rest.api.BaseRestEndpointConfiguration;

public class CreateFolderEndpointConfiguration extends BaseRestEndpointConfiguration {
}
