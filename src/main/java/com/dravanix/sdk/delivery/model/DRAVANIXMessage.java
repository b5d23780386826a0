/*
 * Holds a message text with its uuid and an encryption flag, and returns the text as bytes in the
 * SDK default charset. A null text yields an empty array, so getData always returns a present
 * Optional.
 */
package com.dravanix.sdk.delivery.model;

import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.delivery.api.Message;

import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DRAVANIXMessage implements Message {
    private String message;
    private String uuid;
    private boolean encrypted = false;

    public DRAVANIXMessage(String message, String uuid) {
        this.message = message;
        this.uuid = uuid;
    }

    public Optional<byte[]> getData() {
        return Optional.of(message == null ? new byte[0] : message.getBytes(Constants.Defaults.DEFAULT_CHARSET));
    }
}
