/*
 * Transfer form of a delivery message: the message text with its uuid and an encryption flag,
 * mirroring DRAVANIXMessage field for field so DeliverySDKDTOMapper can copy between them. The
 * text is returned as bytes in the SDK default charset; a null text yields an empty array, so
 * getData always returns a present Optional.
 */
package com.dravanix.sdk.delivery.model.dto;

import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.delivery.api.Message;

import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MessageDTO implements Message {
    private String message;
    private String uuid;
    private boolean encrypted = false;

    /**
     * The message text comes first and the uuid second; the message is not encrypted.
     */
    public MessageDTO(String message, String uuid) {
        this.message = message;
        this.uuid = uuid;
    }

    @Override
    public Optional<byte[]> getData() {
        return Optional.of(message == null ? new byte[0] : message.getBytes(Constants.Defaults.DEFAULT_CHARSET));
    }
}
