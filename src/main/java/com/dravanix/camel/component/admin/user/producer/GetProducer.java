/*
 * Looks up one user from the body string, the message headers or the endpoint configuration, in
 * that order, and puts the found user into the body. process turns a missing user, or a user-type
 * not-found error from the SDK, into UserNotFoundException. All other errors pass through
 * unchanged.
 */
package com.dravanix.camel.component.admin.user.producer;

import com.dravanix.camel.component.admin.user.UserAdminEndpoint;
import com.dravanix.camel.component.admin.user.configuration.GetConfiguration;
import com.dravanix.camel.component.admin.user.exception.UserNotFoundException;
import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.sdk.base.api.exception.DRAVANIXEntityNotFoundException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.user.api.UserSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Map;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.commons.lang3.StringUtils;

@Slf4j
public class GetProducer extends BaseUserProducer {
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final UserAdminEndpoint endpoint;
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final GetConfiguration configuration;
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final ConnectionConfiguration connectionConfiguration;

	@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
	public GetProducer(UserAdminEndpoint endpoint, GetConfiguration configuration) {
		super(endpoint);
		this.endpoint = endpoint;
		this.configuration = configuration;
		connectionConfiguration = endpoint.getConnectionConfiguration();
	}

	@SuppressFBWarnings(value = "PRMC_POSSIBLY_REDUNDANT_METHOD_CALLS",
			justification = "There is no nicer way of first checking for null, then for the empty String of .toString() and then getting the actual value")
	protected UserDTO doExecuteGet(Exchange exchange) throws DRAVANIXException {
		// Priority: Body (String) - Header - Endpoint config

		Message in = exchange.getMessage();
		// A body that cannot be read as a String gives null, and null fails all three body checks.
		String body = in.getBody(String.class);
		Map<String, Object> headers = in.getHeaders();
		// The facade is built before any value is checked, so it is created even if no source
		// matches.
		UserSdkFacade sdk = createUserSdkFacade(exchange);

		// Check body string
		if (ValidationUtil.isValidUUID(body)) {
			// A lookup failure by uuid or address is not caught, so it ends the search instead of
			// falling through.
			return sdk.loadUserByUuid(body);
		} else if (ValidationUtil.isValidEmail(body)) {
			return sdk.loadUserByAddress(body);
		} else if (StringUtils.isNotEmpty(body)) {
			try {
				// Only username lookups fall through on failure. For example, a body "alice" with
				// no matching user continues to the uuid header.
				return sdk.loadUserByUsername(body);
			} catch (DRAVANIXException | IllegalArgumentException e) {
				// It is valid for the username not to correspond to a user in the database
				log.debug("Could not find user with username from String body. Continuing search with other properties", e);
			}
		}

		// Check message headers; a null or empty header value counts as "not set"
		Object headerValue = headers.get("uuid");
		// toString lets non-String header values be used. An empty result counts as not set.
		if (headerValue != null && StringUtils.isNotEmpty(headerValue.toString())) {
			return sdk.loadUserByUuid(headerValue.toString());
		}
		headerValue = headers.get("address");
		if (headerValue != null && StringUtils.isNotEmpty(headerValue.toString())) {
			return sdk.loadUserByAddress(headerValue.toString());
		}
		headerValue = headers.get("username");
		if (headerValue != null && StringUtils.isNotEmpty(headerValue.toString())) {
			// Unlike the body case, only IllegalArgumentException is caught here, so an
			// DRAVANIXException from this lookup ends the search.
			try {
				return sdk.loadUserByUsername(headerValue.toString());
			} catch (IllegalArgumentException e) {
				// It is valid for the username not to correspond to a user in the database
				log.debug("Could not use username from message header. Continuing search with other properties", e);
			}
		}

		// Check uri properties
		if (StringUtils.isNotEmpty(configuration.getUuid())) {
			return sdk.loadUserByUuid(configuration.getUuid());
		} else if (StringUtils.isNotEmpty(configuration.getAddress())) {
			return sdk.loadUserByAddress(configuration.getAddress());
		} else if (StringUtils.isNotEmpty(configuration.getUsername())) {
			try {
				return sdk.loadUserByUsername(configuration.getUsername());
			} catch (IllegalArgumentException e) {
				// It is valid for the username not to correspond to a user in the database
				log.debug("Could not use username from endpoint configuration. Skipping the serialized-map value", e);
			}
		}

		// Reaching this line means no source gave a usable value. process turns this into
		// UserNotFoundException.
		return null;
	}

	@SuppressFBWarnings(value = "EXS_EXCEPTION_SOFTENING_HAS_CHECKED", justification = "This is the correct exception we want to throw!")
	@Override
	public void process(Exchange exchange) throws Exception {
		try {
			UserDTO user = doExecuteGet(exchange);

			if (user == null) {
				// Thrown inside the try but not caught by it, because it is not an
				// DRAVANIXEntityNotFoundException.
				throw new UserNotFoundException();
			}

			exchange.getMessage().setBody(user);
		} catch (DRAVANIXEntityNotFoundException e) {
			// Only the user type is converted, keeping the original as the cause. Other not-found
			// types are rethrown unchanged.
			if (DRAVANIXEntityNotFoundException.ExceptionType.USER == e.getExceptionType()) {
				throw new UserNotFoundException(e);
			}

			throw e;
		}
	}
}
