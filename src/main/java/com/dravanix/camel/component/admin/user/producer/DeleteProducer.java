/*
 * Deletes the user named by the message. The shared body strategy resolves the user, and the SDK
 * result replaces the message body.
 */
package com.dravanix.camel.component.admin.user.producer;

import com.dravanix.camel.component.admin.user.UserAdminEndpoint;
import com.dravanix.camel.component.admin.user.configuration.DeleteConfiguration;
import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.sdk.base.model.dto.UserDTO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

public class DeleteProducer extends BaseUserProducer {
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final UserAdminEndpoint endpoint;
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final DeleteConfiguration configuration;
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final ConnectionConfiguration connectionConfiguration;

	@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
	public DeleteProducer(UserAdminEndpoint endpoint, DeleteConfiguration configuration) {
		super(endpoint);
		this.endpoint = endpoint;
		this.configuration = configuration;
		connectionConfiguration = endpoint.getConnectionConfiguration();
	}

	@Override
	public void process(Exchange exchange) throws Exception {
		Message in = exchange.getMessage();
		// The strategy derives the user, identified by its uuid, from the exchange.
		UserDTO user = getUserWithUuidFromBodyStrategy().process(exchange);
		// The body is replaced with whatever deleteUser returns, not with the resolved user.
		in.setBody(createUserSdkFacade(exchange).deleteUser(user));
	}
}
