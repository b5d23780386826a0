/*
 * Sets a user's password from the message body. The body must convert to a UserDTO, and that
 * user's own password field is passed to a facade built for this exchange. Nothing is written back
 * to the message, so the body is left as it was.
 */
package com.dravanix.camel.component.admin.user.producer;

import com.dravanix.camel.component.admin.user.UserAdminEndpoint;
import com.dravanix.camel.component.admin.user.configuration.PasswordConfiguration;
import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.user.api.UserSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;

/**
 * The Password producer.
 */
public class PasswordProducer extends BaseUserProducer {

    @Getter
    private final UserAdminEndpoint endpoint;
    @Getter
    private final PasswordConfiguration configuration;
    @Getter
    private final ConnectionConfiguration connectionConfiguration;

    @SuppressFBWarnings(
        value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
    public PasswordProducer(UserAdminEndpoint endpoint, PasswordConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
        connectionConfiguration = endpoint.getConnectionConfiguration();
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        // getMandatoryBody throws InvalidPayloadException when the body is null or cannot be
        // converted to a UserDTO, so no facade is created and no SDK call is made in that case.
        UserDTO user = exchange.getMessage().getMandatoryBody(UserDTO.class);
        UserSdkFacade userSdkFacade = createUserSdkFacade(exchange);

        userSdkFacade.changeUserPassword(user, user.getPassword());
    }
}
