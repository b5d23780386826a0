/*
 * Loads all users through the SDK when a message arrives. The list becomes the message body and
 * its size goes into a header.
 */
package com.dravanix.camel.component.admin.user.producer;

import com.dravanix.camel.component.admin.user.UserAdminEndpoint;
import com.dravanix.camel.component.admin.user.configuration.GetAllConfiguration;
import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.sdk.base.model.dto.UserDTO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import lombok.Getter;

import org.apache.camel.Exchange;

public class GetAllProducer extends BaseUserProducer {
	/**
	 * Same header name and value as the polling consumer's constant, so routes see the same header
	 * with either entry point.
	 */
	@SuppressWarnings("java:S1845")
	public static final String KEYS_USER_COUNT = "loadedUsers";

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final UserAdminEndpoint endpoint;
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final GetAllConfiguration configuration;
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final ConnectionConfiguration connectionConfiguration;

	@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
	public GetAllProducer(UserAdminEndpoint endpoint, GetAllConfiguration configuration) {
		super(endpoint);
		this.endpoint = endpoint;
		this.configuration = configuration;
		connectionConfiguration = endpoint.getConnectionConfiguration();
	}

	@Override
	public void process(Exchange exchange) throws Exception {
		List<UserDTO> users = createUserSdkFacade(exchange).loadAllUsers();
		// The header is set from the list size, so an empty list gives 0.
		exchange.getMessage().setHeader(KEYS_USER_COUNT, users.size());
		exchange.getMessage().setBody(users);
	}
}
