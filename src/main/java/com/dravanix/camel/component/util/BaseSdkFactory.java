/*
 * Builds DRAVANIXSdkFacade instances for a route. It first resolves the user through
 * UserLoadingStrategyHolder and the server URI through the same header-over-route rule, then
 * passes both to an overridable creation hook. A single shared factory is reached through
 * getInstance, and a subclass or test can assign the protected instance field to change which
 * factory callers get.
 */
package com.dravanix.camel.component.util;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.configuration.RouteConfiguration;
import com.dravanix.camel.component.strategy.holder.UserLoadingStrategyHolder;
import com.dravanix.sdk.base.api.DRAVANIXSdkFacade;
import com.dravanix.sdk.base.api.exception.DRAVANIXConfigurationException;
import com.dravanix.sdk.base.model.dto.UserDTO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Synchronized;

import org.apache.camel.Exchange;

/**
 * A factory for pre-configured instances of {@link DRAVANIXSdkFacade}.
 * This takes the {@link ConnectionConfiguration} and {@link RouteConfiguration} to initialize all operations
 * with proper configuration parameters.
 */
@NoArgsConstructor(access = AccessLevel.PROTECTED)
public class BaseSdkFactory {

	/**
	 * Shared instance, created on first call of getInstance unless assigned beforehand. Whatever
	 * is stored here is what every caller of getInstance receives.
	 */
	@SuppressFBWarnings(value = "MS_PKGPROTECT", justification = "We can not make a field package protected, because checkstyle will not allow it and we need this to be protected for the test case")
	protected static BaseSdkFactory instance;

	/**
	 * Lazily create the shared factory instance.
	 *
	 * @return the shared instance of this factory.
	 */
	@Synchronized
	public static BaseSdkFactory getInstance() {
		// Lombok's Synchronized makes this check-then-create run under a static lock, so
		// concurrent first calls still produce a single instance.
		if (instance == null) {
			instance = new BaseSdkFactory();
		}
		return instance;
	}

	/**
	 * Create a new instance of the {@link DRAVANIXSdkFacade}.
	 *
	 * @param exchange
	 * 		The current {@link Exchange}.
	 * 		This is used to access its message headers for the user identifier and serverUri. If these are not set, they
	 * 		are to be read from the RouteConfiguration. (both may be null). All operations created by this factory
	 * 		shall refer use the {@link ConnectionConfiguration} to fetch proper user definitions when establishing a
	 * 		connection. Furthermore, the serverUri has to be configured as a String in the properties.
	 * 		If no userIdentifier is defined for that Url, it should be treated as a non-existing login credential.
	 * @param configuration
	 * 		The current route configuration. This is usually the {@link RouteConfiguration} of the component that is
	 * 		currently in use.<br />
	 * 		It may not be null.
	 * @param connectionConfiguration
	 * 		The current connection configuration. This is usually the {@link ConnectionConfiguration} for the registry
	 * 		of this camel context.<br />
	 * 		It may not be null.
	 * @return An instance of {@link DRAVANIXSdkFacade}. It is pre-loaded with all connection configurations.
	 * @throws DRAVANIXConfigurationException
	 * 		When user information can not be found.
	 */
	public DRAVANIXSdkFacade createDravanixSdkFacade(
			Exchange exchange, @NonNull RouteConfiguration configuration, @NonNull ConnectionConfiguration connectionConfiguration
	) throws DRAVANIXConfigurationException {
		// The user is resolved first, so a missing user raises DRAVANIXConfigurationException before
		// any facade is built. Lombok's NonNull checks throw NullPointerException for a null
		// configuration or connection configuration.
		UserDTO userDTO = UserLoadingStrategyHolder.findUserFromConnectionDefinition(exchange, configuration, connectionConfiguration);
		// The server URI is resolved again with the same rules the user lookup used, so the facade
		// targets the same server the credentials were found for.
		URI serverUri = BaseSdkFactory.findServerUri(exchange, configuration);
		return doCreateDravanixSdkFacade(serverUri, userDTO);
	}

	/**
	 * Actually do createDravanixSdkFacade.
	 * If another SdkFactory is required, this is the part that ideally should be
	 * changed by overriding this in a sub class.
	 *
	 * @param serverUri uri of the server used by the SDK.
	 * @param userDTO user used in the SDK
	 * @return pre-configured instance of the {@link DRAVANIXSdkFacade}.
	 */
	protected DRAVANIXSdkFacade doCreateDravanixSdkFacade(URI serverUri, UserDTO userDTO) {
		// The facade receives the user first and the server second, the reverse of this method's
		// parameter order.
		return new DRAVANIXSdkFacade(userDTO, serverUri);
	}

	/**
	 * find the server uri for connection based on the strategy in {@link UserLoadingStrategyHolder#getServerUri(RouteConfiguration, Exchange)}
	 * or simply from configuration if exchange is not available
	 * @param exchange containing headers with serverUri
	 * @param configuration holding default serverUri settings
	 * @return URI for the SDK
	 */
	public static URI findServerUri(Exchange exchange, @NonNull RouteConfiguration configuration) {
		// A null exchange means no headers, so the route's default URI is returned as is, possibly
		// null.
		if (exchange == null) {
			return configuration.getServerUri();
		} else {
			return UserLoadingStrategyHolder.getServerUri(configuration, exchange);
		}
	}

}
