/*
 * Forces the user named by the message to change their password. It resolves the user with the
 * shared body strategy and calls the SDK with that user.
 */
package com.dravanix.camel.component.admin.user.producer;

import com.dravanix.camel.component.admin.user.UserAdminEndpoint;
import com.dravanix.camel.component.admin.user.configuration.ForcePasswordChangeConfiguration;
import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.user.api.UserSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;

public class ForcePasswordChangeProducer extends BaseUserProducer {
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final UserAdminEndpoint endpoint;
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final ForcePasswordChangeConfiguration configuration;
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final ConnectionConfiguration connectionConfiguration;

	@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
	public ForcePasswordChangeProducer(UserAdminEndpoint endpoint, ForcePasswordChangeConfiguration configuration) {
		super(endpoint);
		this.endpoint = endpoint;
		this.configuration = configuration;
		connectionConfiguration = endpoint.getConnectionConfiguration();
	}

	@Override
	public void process(Exchange exchange) throws Exception {
		// The user is resolved before the facade is built. If resolution fails, no SDK facade is
		// created.
		UserDTO user = getUserWithUuidFromBodyStrategy().process(exchange);
		UserSdkFacade sdk = createUserSdkFacade(exchange);
		// The return value is not used, so the message body and headers are left unchanged.
		sdk.forceUserPasswordChange(user);
	}
}
