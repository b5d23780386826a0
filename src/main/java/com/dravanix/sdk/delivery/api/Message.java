package com.dravanix.sdk.delivery.api;

import com.dravanix.sdk.base.model.Encryptable;

/**
 * Interface for a messages
 */
public interface Message extends Encryptable<byte[]> {

    /**
     * Get the message string
     *
     * @return message string
     */
    String getMessage();
}
