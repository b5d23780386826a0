/*
 * Builds a MessageDTO from a title and a message text; both are passed to its constructor
 * unchanged, with no checks.
 */
package com.dravanix.sdk.delivery.api;

import com.dravanix.sdk.delivery.model.dto.MessageDTO;

import lombok.experimental.UtilityClass;

@UtilityClass
public class MessageFactory {
    /**
     * Create a new message with the given title and message
     *
     * @param title
     * @param message
     *
     * @return the created message
     */
    public static MessageDTO createMessage(final String title, final String message) {
        return new MessageDTO(title, message);
    }
}
