/*
 * Saves changes to a user through the SDK facade and replies with the saved user. The enabled flag
 * needs a second call: after updateUser, if the body asked for a specific enabled value and the
 * returned user differs, changeUserEnabled is called with the body's value.
 */
package com.dravanix.camel.component.admin.user.producer;

import com.dravanix.camel.component.admin.user.UserAdminEndpoint;
import com.dravanix.camel.component.admin.user.configuration.UpdateConfiguration;
import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.user.api.UserSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

/**
 * The Update producer.
 */
public class UpdateProducer extends BaseUserProducer {

    @Getter
    private final UserAdminEndpoint endpoint;
    @Getter
    private final UpdateConfiguration configuration;
    @Getter
    private final ConnectionConfiguration connectionConfiguration;

    @SuppressFBWarnings(
        value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
    public UpdateProducer(UserAdminEndpoint endpoint, UpdateConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
        connectionConfiguration = endpoint.getConnectionConfiguration();
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        Message message = exchange.getMessage();
        UserDTO user = message.getMandatoryBody(UserDTO.class);
        UserSdkFacade userSdkFacade = createUserSdkFacade(exchange);

        UserDTO updatedUser = userSdkFacade.updateUser(user);
        // A null enabled value in the body leaves the flag alone. For example, body false and
        // returned true trigger changeUserEnabled(updatedUser, false), while body true and
        // returned true skip the call.
        if (user.getEnabled() != null && !user.getEnabled().equals(updatedUser.getEnabled()))  {
            userSdkFacade.changeUserEnabled(updatedUser, user.getEnabled());
        }

        // The reply is the result of updateUser; any value returned by changeUserEnabled is not
        // used.
        message.setBody(updatedUser);
    }
}
