/*
 * Turns the message body into a UserDTO that carries a UUID. A UserDTO body is returned as is, and
 * a body that converts to a UserDTO with a non-blank UUID is used. Any other body is read as a
 * String, which becomes the UUID of a new UserDTO.
 */
package com.dravanix.camel.component.admin.user.strategy;

import com.dravanix.sdk.base.model.dto.UserDTO;

import org.apache.camel.Exchange;
import org.apache.camel.InvalidPayloadException;
import org.apache.camel.Message;
import org.apache.commons.lang3.StringUtils;

/**
 * Strategy to extract user with UUID from body.
 */
public class UserWithUuidFromBody {

    /**
     * Processes the exchange and generates a user object with the required UUID.
     *
     * @param exchange the exchange
     * @return the user with matching UUID
     * @throws InvalidPayloadException thrown if no user can be loaded
     */
    public UserDTO process(Exchange exchange) throws InvalidPayloadException {
        Message message = exchange.getMessage();
        // getMandatoryBody throws InvalidPayloadException on a null body, so every later branch
        // has a body to work with.
        if (message.getMandatoryBody() instanceof UserDTO bodyUser) {
            return bodyUser;
        }
        UserDTO user = null;
        try {
            user = message.getBody(UserDTO.class);
        } catch (Exception exception) {
            // This exception can be ignored, as there is another way to create a user with only the UUID
        }
        // isBlank treats null, empty and whitespace-only UUIDs alike. For example, a body
        // "abc-123" that does not convert yields a new UserDTO whose uuid is "abc-123".
        if (user == null || StringUtils.isBlank(user.getUuid())) {
            String uuid = message.getMandatoryBody(String.class);
            user = new UserDTO();
            user.setUuid(uuid);
        }
        return user;
    }
}
