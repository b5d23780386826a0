/*
 * Triggers the SDK's unknown-password handling for one user. The user comes from the strategy
 * returned by the inherited getUserWithUuidFromBodyStrategy() rather than from a plain body
 * conversion. The facade is built for the same exchange. Nothing is written back, so the message
 * body is left as it was.
 */
package com.dravanix.camel.component.admin.user.producer;

import com.dravanix.camel.component.admin.user.UserAdminEndpoint;
import com.dravanix.camel.component.admin.user.configuration.UnknownPasswordConfiguration;
import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.user.api.UserSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;

/**
 * The UnknownPassword producer.
 */
public class UnknownPasswordProducer extends BaseUserProducer {

    @Getter
    private final UserAdminEndpoint endpoint;
    @Getter
    private final UnknownPasswordConfiguration configuration;
    @Getter
    private final ConnectionConfiguration connectionConfiguration;

    @SuppressFBWarnings(
        value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
    public UnknownPasswordProducer(UserAdminEndpoint endpoint, UnknownPasswordConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
        connectionConfiguration = endpoint.getConnectionConfiguration();
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        // The user is resolved before the facade is created, so an exception from the strategy
        // ends processing before any facade exists.
        UserDTO user = getUserWithUuidFromBodyStrategy().process(exchange);
        UserSdkFacade userSdkFacade = createUserSdkFacade(exchange);

        userSdkFacade.handleUnknownPasswordForUser(user);
    }
}
