/*
 * Removes the SecuPass of the user named by the message. It resolves the user with the shared body
 * strategy, requires a non-blank uuid, and then calls the SDK by uuid.
 */
package com.dravanix.camel.component.admin.user.producer;

import com.dravanix.camel.component.admin.user.UserAdminEndpoint;
import com.dravanix.camel.component.admin.user.configuration.DeleteSecuPassConfiguration;
import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.user.api.UserSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.commons.lang3.StringUtils;

public class DeleteSecuPassProducer extends BaseUserProducer {
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final UserAdminEndpoint endpoint;
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final DeleteSecuPassConfiguration configuration;
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final ConnectionConfiguration connectionConfiguration;

	@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
	public DeleteSecuPassProducer(UserAdminEndpoint endpoint, DeleteSecuPassConfiguration configuration) {
		super(endpoint);
		this.endpoint = endpoint;
		this.configuration = configuration;
		connectionConfiguration = endpoint.getConnectionConfiguration();
	}

	@Override
	public void process(Exchange exchange) throws Exception {
		UserDTO user = getUserWithUuidFromBodyStrategy().process(exchange);
		String uuid = user.getUuid();
		// A blank or null uuid stops processing before any facade is created, so no SDK call is
		// made.
		if (StringUtils.isBlank(uuid)) {
			throw new IllegalArgumentException("Could not find user uuid to remove SecuPass");
		}

		UserSdkFacade sdk = createUserSdkFacade(exchange);
		// Nothing is written back to the message, so the body stays as it was before the producer
		// ran.
		sdk.deleteSecuPassByUserUuid(uuid);
	}
}
