/*
 * Creates a user from values taken from the message body, the message headers and the endpoint
 * configuration. For each field it picks the first non-empty source. After the user is created it
 * can handle an unknown password and add default groups. The final user DTO returned by the SDK
 * replaces the message body.
 */
package com.dravanix.camel.component.admin.user.producer;

import com.dravanix.camel.component.admin.user.UserAdminEndpoint;
import com.dravanix.camel.component.admin.user.configuration.CreateConfiguration;
import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.util.ComponentUtil;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.user.api.UserSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Collections;
import java.util.List;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.commons.lang3.StringUtils;

public class CreateProducer extends BaseUserProducer {
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final UserAdminEndpoint endpoint;
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final CreateConfiguration configuration;
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final ConnectionConfiguration connectionConfiguration;

	@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
	public CreateProducer(UserAdminEndpoint endpoint, CreateConfiguration configuration) {
		super(endpoint);
		this.endpoint = endpoint;
		this.configuration = configuration;
		connectionConfiguration = endpoint.getConnectionConfiguration();
	}

	/**
	 * Returns the first non-empty value in the order given. For example, header "" with uri
	 * "alice" gives "alice". If all three values are null or empty, the result is null.
	 */
	protected String getHighestPriorityProperty(String headerPropertyValue, String uriPropertyValue, String defaultValue) {
		if (StringUtils.isNotEmpty(headerPropertyValue)) {
			return headerPropertyValue;
		} else if (StringUtils.isNotEmpty(uriPropertyValue)) {
			return uriPropertyValue;
		} else if (StringUtils.isNotEmpty(defaultValue)) {
			return defaultValue;
		}
		return null;
	}

	/**
	 * Same order as the string version. When all three lists are null or empty it returns an empty
	 * list instead of null, so callers can call isEmpty on the result without a null check.
	 */
	protected List<String> getHighestPriorityProperty(List<String> headerPropertyValue, List<String> uriPropertyValue, List<String> defaultValue) {
		if (headerPropertyValue != null && !headerPropertyValue.isEmpty()) {
			return headerPropertyValue;
		} else if (uriPropertyValue != null && !uriPropertyValue.isEmpty()) {
			return uriPropertyValue;
		} else if (defaultValue != null && !defaultValue.isEmpty()) {
			return defaultValue;
		}
		return Collections.emptyList();
	}

	@Override
	public void process(Exchange exchange) throws Exception {
		Message in = exchange.getMessage();

		UserDTO body = in.getBody(UserDTO.class);
		// A missing body, or one that does not convert to UserDTO, becomes an empty DTO. Every
		// field then falls through to the headers and the configuration.
		if (body == null) {
			body = new UserDTO();
		}

		// The priority is body > header > endpoint configuration

		UserDTO createUser = new UserDTO();
		createUser.setUsername(getHighestPriorityProperty(body.getUsername(), in.getHeader("username", String.class), configuration.getUsername()));
		createUser.setAddress(getHighestPriorityProperty(body.getAddress(), in.getHeader("address", String.class), configuration.getAddress()));
		createUser.setPassword(getHighestPriorityProperty(body.getPassword(), in.getHeader("password", String.class), configuration.getPassword()));
		createUser.setFirstName(getHighestPriorityProperty(body.getFirstName(), in.getHeader("firstName", String.class), configuration.getFirstName()));
		createUser.setLastName(getHighestPriorityProperty(body.getLastName(), in.getHeader("lastName", String.class), configuration.getLastName()));
		createUser.setPhone(getHighestPriorityProperty(body.getPhone(), in.getHeader("phone", String.class), configuration.getPhone()));
		createUser.setCompany(getHighestPriorityProperty(body.getCompany(), in.getHeader("company", String.class), configuration.getCompany()));
		createUser.setPosition(getHighestPriorityProperty(body.getPosition(), in.getHeader("position", String.class), configuration.getPosition()));
		createUser.setSignature(getHighestPriorityProperty(body.getSignature(), in.getHeader("signature", String.class), configuration.getSignature()));
		createUser.setLanguage(getHighestPriorityProperty(body.getLanguage(), in.getHeader("language", String.class), configuration.getLanguage()));
		createUser.setUserGroupNames(
				getHighestPriorityProperty(
						body.getUserGroupNames(),
						ComponentUtil.findListFromParameter(in.getHeader("userGroupNames", String.class)),
						configuration.getUserGroupNames()
				));

		UserSdkFacade sdk = createUserSdkFacade(exchange);
		// The user is created first. All later steps work on the DTO that the SDK returns.
		UserDTO created = sdk.createUser(createUser);

		// This runs only when no source supplied a password and the configuration enables
		// unknown-password handling.
		if (createUser.getPassword() == null && configuration.isHandleUnknownPassword()) {
			sdk.handleUnknownPasswordForUser(created);
		}

		// create the user first with the body values. Add default group only to user with empty groups
		if (createUser.getUserGroupNames().isEmpty()) {
			// Default groups apply only when no source gave any group names.
			if (configuration.isSetDefaultGroup()) {

				for (String defaultGroupName : ComponentUtil.findListFromParameter(configuration.getDefaultGroup())) {
					// Each call returns the updated user. Reassigning it means the last result
					// holds every added default group.
					created = sdk.addUserToGroup(created, defaultGroupName);
				}
			}
		}

		// The body becomes the created user, including any default groups that were added.
		in.setBody(created);
	}
}
