/*
 * Sends a REST DELETE for one delivery, building the endpoint from the delivery-delete path
 * composed with its uuid and sending it through the held user context.
 */
package com.dravanix.sdk.delivery.spi.http.adapter;

import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXInterruptException;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.delivery.api.DeliveryConstants;

import java.util.Collections;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class RestDeliveryDeleteAdapter {

    private final UserContext userContext;

    /**
     * Deletes the delivery with the given uuid.
     */
    public void deleteDelivery(final String uuid) throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        // The empty map means no extra entries go with the request; connection failures and
        // interrupts reach the caller as the declared checked exceptions.
        RequestUtil.executeDelete(DeliveryConstants.DravanixDeliveryRestApi.DRAVANIX_MAIL_DELETE.compose(uuid),
                Collections.emptyMap(), userContext);
    }

}
