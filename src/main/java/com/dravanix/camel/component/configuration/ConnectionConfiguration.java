package com.dravanix.camel.component.configuration;

import com.dravanix.sdk.base.model.dto.UserDTO;

import java.net.URI;

/**
 * This interface should be implemented when dravanix support should be used within camel routes.
 * Its purpose is to define how users should be loaded from the system.
 * To use this, it should be implemented as a subclass and be instantiated as a bean.
 */
public interface ConnectionConfiguration {

	/**
	 * Load a user from the system by his identifier and the server url.
	 *
	 * @param serverUri The dravanix server url as known in the system.
	 * @param identifier The identifier as given in the endpoint. It can be an username, an email or some other
	 * 					 identifier depending on the systems configuration.
	 * @return A filled UserDTO, that should contain usernames or emails as specified.
	 */
	UserDTO findUserForURI(URI serverUri, String identifier);

}
