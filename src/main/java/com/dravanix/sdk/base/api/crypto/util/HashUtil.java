/*
 * Builds the transfer hash string sent to the server: the MD5 digest of the given bytes as
 * lowercase hex after a "{MD5}" prefix.
 */
package com.dravanix.sdk.base.api.crypto.util;

import com.dravanix.sdk.base.api.Constants;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lombok.experimental.UtilityClass;

import org.bouncycastle.util.encoders.Hex;

@UtilityClass
public final class HashUtil {

    private static final String DRAVANIX_SERVER_ALGORITHM = "MD5";

    @SuppressFBWarnings(
            value = "WEAK_MESSAGE_DIGEST_MD5",
            justification = "MD5 is what the dravanix server expects. Nothing we can do about that..."
    )
    public static String createTransferHashForDRAVANIXServer(final byte[] bytes)
            throws NoSuchAlgorithmException {
        // Only MD5 is implemented
        switch (DRAVANIX_SERVER_ALGORITHM) {
            case "MD5":
                // A 16-byte digest yields "{MD5}" followed by 32 hex characters, 37 characters in
                // all.
                return (Constants.Crypto.V2.DRAVANIX_FILE_TRANSFER_HASH_PREFIX + Hex.toHexString(MessageDigest.getInstance("MD5").digest(bytes))).trim();
            // Reached only if DRAVANIX_SERVER_ALGORITHM is changed to a name that has no case above.
            default:
                throw new IllegalStateException(
                        "The hash algorithm " + DRAVANIX_SERVER_ALGORITHM + " is not implemented and can thus not be used"
                );
        }
    }

}
