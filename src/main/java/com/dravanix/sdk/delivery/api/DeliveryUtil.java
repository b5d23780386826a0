/*
 * Infers from a delivery's numeric security level whether its files or its message are encrypted.
 */
package com.dravanix.sdk.delivery.api;

import com.dravanix.sdk.delivery.model.Delivery;

import lombok.experimental.UtilityClass;

/**
 * Util Class just for delivery related helper methods
 */
@UtilityClass
public class DeliveryUtil {
    /**
     * Checks if a delivery has encrypted files
     *
     * @param delivery to check
     *
     * @return if files are encrypted in the given Delivery
     */
    public static boolean areFilesEncrypted(final Delivery delivery) {
        // Level 20 and above means encrypted files, so level 20 gives true here but false for the
        // message check below.
        return delivery.getSecurityLevel() >= 20;
    }

    /**
     * Checks if a delivery has an encrypted message
     *
     * @param delivery to check
     *
     * @return if message is encrypted in the given Delivery
     */
    public static boolean isMessageEncrypted(final Delivery delivery) {
        // Only level 30 and above encrypts the message, so a level-30 delivery reports both files
        // and message as encrypted.
        return delivery.getSecurityLevel() >= 30;
    }
}
