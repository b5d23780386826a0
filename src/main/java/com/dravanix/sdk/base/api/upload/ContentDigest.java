/*
 * Computes a SHA-256 checksum of a byte array with BouncyCastle and formats it as the value of a
 * Content-Digest HTTP field.
 */
package com.dravanix.sdk.base.api.upload;

import lombok.experimental.UtilityClass;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.util.encoders.Base64;

/**
 * Encodes the {@code sha-256} value of a Content-Digest HTTP field
 */
@UtilityClass
public class ContentDigest {

    /**
     * Gets the {@code sha-256} value of the Content-Digest HTTP field of the given
     * bytes
     *
     * @param bytes the bytes, not null
     * @return the value, in the format {@code sha-256=:<base64-encoded SHA-256 value>:}
     */
    public static String sha256HeaderValue(byte[] bytes) {
        SHA256Digest digest = new SHA256Digest();
        digest.update(bytes, 0, bytes.length);
        byte[] result = new byte[digest.getDigestSize()];
        digest.doFinal(result, 0);
        // The raw 32-byte checksum is Base64-encoded and wrapped in colons after the algorithm
        // key; an empty array still yields the checksum of zero bytes.
        return "sha-256=:" + Base64.toBase64String(result) + ":";
    }

}
