/*
 * Resolves which server and which user a connection is made for. Message headers named after the
 * RouteConfiguration constants override the route's defaults. The resolved pair is then handed to
 * the registry's ConnectionConfiguration, which must return the matching UserDTO. Callers without
 * an exchange get the route defaults unchanged. A lookup that yields no user becomes an
 * DRAVANIXConfigurationException rather than a null result.
 */
package com.dravanix.camel.component.strategy.holder;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.configuration.RouteConfiguration;
import com.dravanix.camel.component.util.ComponentUtil;
import com.dravanix.sdk.base.api.exception.DRAVANIXConfigurationException;
import com.dravanix.sdk.base.model.dto.UserDTO;

import java.net.URI;

import javax.annotation.Nullable;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.NonNull;

import org.apache.camel.Exchange;
import org.apache.commons.lang3.StringUtils;

/**
 * Hold all strategies for identifying a user for connecting
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class UserLoadingStrategyHolder {

	/**
	 * find the server URI based on the exchange and route configuration
	 * @param configuration route configuration, from where default server URI will be picked
	 * @param exchange from which the server URI parameter will be picked, if it exists
	 * @return URI of server to which the connection has to be created
	 */
	public static URI getServerUri(RouteConfiguration configuration, Exchange exchange) {
		// The header may hold any type; it is turned into text with String.valueOf, so a missing
		// header becomes null.
		String serverUriHeader = ComponentUtil.toString(exchange.getMessage().getHeader(RouteConfiguration.SERVER_URI));
		// Only null or the exact empty string falls back to the route setting. Any other text goes
		// to URI.create, which throws IllegalArgumentException on invalid URI syntax.
		if (serverUriHeader == null || "".equals(serverUriHeader)) {
			return configuration.getServerUri();
		} else {
			return URI.create(serverUriHeader);
		}
	}

	/**
	 * Find userIdentifer for user configuration from route configuration and exchange
	 * @param configuration from where the default userIdentifer will be picked if it is not present in the exchange headers
	 * @param exchange from where the userIdentifer will be picked, if it exists
	 * @return userIdentifier to whose user connection has to be created
	 */
	public static String getUserIdentifier(RouteConfiguration configuration, Exchange exchange) {
		String userIdentifierHeader = ComponentUtil.toString(exchange.getMessage().getHeader(RouteConfiguration.USER_IDENTIFIER));
		// A blank header, such as "  ", counts as absent here. Example: no header with route
		// identifier "ops" returns "ops"; header "reports" returns "reports".
		if(StringUtils.isNotBlank(userIdentifierHeader)) {
			return userIdentifierHeader;
		} else {
			return configuration.getUserIdentifier();
		}
	}

	/**
	 * @param exchange optional exchange object. It can be null
	 * @param routeConfiguration route configuration. Default settings and userIdentifier will be picked from here
	 * @param connectionConfiguration connection configuration object, which defines an access to the user configuration storage.
	 * @return userDTO directly from the connection configuration, if user is registered therein
	 * @throws DRAVANIXConfigurationException if no user could be found for the server uri and user identifier.
	 */
	public static UserDTO findUserFromConnectionDefinition(@Nullable Exchange exchange, @NonNull RouteConfiguration routeConfiguration, @NonNull ConnectionConfiguration connectionConfiguration)
			throws DRAVANIXConfigurationException {
		URI serverUri;
		String identifier;

		// Without an exchange there are no headers to read, so both values come straight from the
		// route configuration.
		if (exchange == null) {
			identifier = routeConfiguration.getUserIdentifier();
			serverUri = routeConfiguration.getServerUri();
		} else {
			identifier = UserLoadingStrategyHolder.getUserIdentifier(routeConfiguration, exchange);
			serverUri = UserLoadingStrategyHolder.getServerUri(routeConfiguration, exchange);
		}
		// The implementation decides how the identifier maps to stored credentials; a null return
		// means no match.
		UserDTO userDTO = connectionConfiguration.findUserForURI(serverUri, identifier);

		// Turning null into an exception means callers always receive a non-null user or stop
		// here.
		if (userDTO == null) {
			throw new DRAVANIXConfigurationException(DRAVANIXConfigurationException.ExceptionType.USER_NOT_FOUND,
					"No user credentials could be found for dravanix server url \"" + serverUri.toString() + "\" " +
							"and user identifier \"" + identifier + "\". " +
					"Please make sure they are configured in your properties file");
		} else {
			return userDTO;
		}
	}

}
