/*
 * Converts between the security level a user chooses for a delivery (1 to 4, as carried by the
 * delivery DTOs) and the security level identifier the server and the delivery models use (0, 10,
 * 20 and 30; files are encrypted from 20 and the message from 30, see DeliveryUtil). The two
 * conversions undo each other, and null stays null in both directions so an unset level can still
 * be detected after mapping. It also writes delivery DTOs as JSON text.
 */
package com.dravanix.sdk.delivery.api;

import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.delivery.model.dto.DownloadDeliveryDTO;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;
import com.dravanix.sdk.delivery.spi.DeliverySDKObjectMapper;

import lombok.experimental.UtilityClass;

@UtilityClass
public class DeliveryAssembler {

    /**
     * Distance between two neighbouring security level identifiers.
     */
    private static final int SECURITY_LEVEL_IDENTIFIER_STEP = 10;

    /**
     * Converts a security level into its identifier, for example 1 into 0 and 4 into 30.
     *
     * @param securityLevel
     *         the security level, may be null
     *
     * @return the identifier, or null if the level was null
     */
    public static Integer getSecurityLevelIdentifier(final Integer securityLevel) {
        if (securityLevel == null) {
            return null;
        }
        return (securityLevel - 1) * SECURITY_LEVEL_IDENTIFIER_STEP;
    }

    /**
     * Converts a security level identifier back into its security level, for example 0 into 1 and
     * 30 into 4; the inverse of {@link #getSecurityLevelIdentifier(Integer)}.
     *
     * @param securityLevelIdentifier
     *         the identifier, may be null
     *
     * @return the security level, or null if the identifier was null
     */
    public static Integer getSecurityLevel(final Integer securityLevelIdentifier) {
        if (securityLevelIdentifier == null) {
            return null;
        }
        return securityLevelIdentifier / SECURITY_LEVEL_IDENTIFIER_STEP + 1;
    }

    /**
     * Writes the delivery as JSON wrapped in its root name.
     *
     * @throws GenericDRAVANIXException
     *         if the mapping fails
     */
    public static String convertDeliveryToString(final UploadDeliveryDTO delivery) throws GenericDRAVANIXException {
        return DeliverySDKObjectMapper.mapDravanixUploadDeliveryDTOToString(delivery);
    }

    /**
     * Writes the delivery as JSON wrapped in its root name.
     *
     * @throws GenericDRAVANIXException
     *         if the mapping fails
     */
    public static String convertDeliveryToString(final DownloadDeliveryDTO delivery) throws GenericDRAVANIXException {
        return DeliverySDKObjectMapper.mapDravanixDownloadDeliveryDTOToString(delivery);
    }
}
