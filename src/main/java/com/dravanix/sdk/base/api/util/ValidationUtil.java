/*
 * Validates UUID strings and email addresses. A UUID is checked by parsing it. Email checks share
 * one lazily created EmailValidator guarded by a lock, so the extra top-level domain is registered
 * once, before the validator is first used.
 */
package com.dravanix.sdk.base.api.util;

import java.util.UUID;

import lombok.experimental.UtilityClass;

import org.apache.commons.validator.routines.DomainValidator;
import org.apache.commons.validator.routines.EmailValidator;

/**
 * Utility class to perform/ help with the validation of any entity data that needs to be verified during runtime
 */
@UtilityClass
public final class ValidationUtil {

    private static final String[] TLDS_TO_ADD = {
            "local"
    };

    /**
     * The monitor for the lazy initialisation below; this object is used only for synchronization.
     */
    private static final Object lock = new Object[] {};

    private static EmailValidator emailValidatorInstance;

    /**
     * Validates whether a string is in UUID format
     *
     * @param uuidStr string to validate
     * @return true if the string is a valid UUID
     */
    public static boolean isValidUUID(String uuidStr) {
        try {
            // Null is checked explicitly because fromString throws a NullPointerException for it,
            // which the catch below would not handle.
            if (uuidStr == null) {
                return false;
            }
            UUID.fromString(uuidStr);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Check if specified address is an email address with a valid format
     *
     * @param address to be checked
     * @return true if address is a valid email, false if not
     */
    // do synchronized instance creation -> ensures that it is thread safe
    public static boolean isValidEmail(String address) {
        synchronized (lock) {
            if (emailValidatorInstance == null) {
                DomainValidator.updateTLDOverride(DomainValidator.ArrayType.GENERIC_PLUS, TLDS_TO_ADD);
                emailValidatorInstance = EmailValidator.getInstance();
            }
            // Validation also runs inside the lock, so concurrent calls are serialized.
            return emailValidatorInstance.isValid(address);
        }
    }
}
