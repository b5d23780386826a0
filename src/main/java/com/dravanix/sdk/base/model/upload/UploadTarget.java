/*
 * Validated description of a part-based upload that derives the count, start offset, size and URL
 * of each 1-based part from the total size and part size. Every per-part method goes through
 * requireValidPartNumber, which itself depends on partCount. Out-of-range numbers therefore fail
 * with IllegalArgumentException before any offset or size arithmetic.
 */
package com.dravanix.sdk.base.model.upload;

import com.dravanix.sdk.base.api.util.URIUtil;

import java.util.Objects;
import java.util.UUID;

/**
 * Result of creating a file target and obtaining an upload permit.
 *
 * <p>
 * Describes a Chunk/Part based File upload.
 * <p>
 * The API provides an {@link UploadPermit} scoped to exactly
 * one file and one operation:
 *
 * <ul>
 *   <li>create the file target</li>
 *   <li>upload all required chunks</li>
 *   <li>complete or abort the multipart upload</li>
 * </ul>
 *
 * <p>
 * The user should treat the permit as opaque. The {@link UploadTarget} exposes
 * the server-provided relative paths so the user can construct the URLs itself!
 *
 * <p>
 * example:
 * <pre>
 *     https://api.localhost/api/v2/upload/13b7afbf-d66c-4015-9335-998e53dfdf99/complete
 * </pre>
 */
public record UploadTarget(
        UUID fileId,
        UploadPermit permit,
        long totalSizeInByte,
        long partSizeInByte,
        /**
         * Endpoint for uploading chunks/parts.
         * <p>
         * This endpoint is used to upload the individual byte vectors that make up the file.
         * Each request should contain a single chunk of the file data.
         * <p>
         * This is a relative path.
         */
        String uploadPartUrl,
        /**
         * Endpoint for completing or aborting the multipart upload.
         * <p>
         * This endpoint must be called after all required chunks/Parts have been uploaded
         * successfully.
         * <p>
         * This is a relative path.
         */
        String completeUploadUrl,
        /**
         * The base upload URL, used to create a file target and obtain an upload permit.
         * <p>
         * This is a relative path.
         */
        String uploadUrl
) {
    /**
     * Rejects a null fileId or permit, a negative total and a non-positive part size. The positive
     * part size is what keeps the divisions in partCount free of division by zero.
     */
    public UploadTarget {
        Objects.requireNonNull(fileId, "fileId must not be null");
        Objects.requireNonNull(permit, "permit must not be null");

        if (totalSizeInByte < 0) {
            throw new IllegalArgumentException("totalSizeInByte must not be negative: " + totalSizeInByte);
        }

        if (partSizeInByte <= 0) {
            throw new IllegalArgumentException("partSizeInByte must be positive: " + partSizeInByte);
        }

        URIUtil.requireOriginRelativePath("uploadPartUrl", uploadPartUrl);
        URIUtil.requireOriginRelativePath("completeUploadUrl", completeUploadUrl);
        URIUtil.requireOriginRelativePath("uploadUrl", uploadUrl);
    }

    /**
     * Returns the part upload URL for the part.
     */
    public String partUrl(int partNumber) {
        requireValidPartNumber(partNumber);
        // For example, part 2 yields uploadPartUrl followed by "/2".
        return uploadPartUrl + "/" + partNumber;
    }

    /**
     * Returns the number of parts required to upload the complete file.
     */
    public int partCount() {
        // Ceiling division: a total of 10 with part size 4 gives (10 + 3) / 4 = 3 parts. A total
        // of 0 gives 0 parts, which makes every part number invalid. toIntExact throws
        // ArithmeticException if the count exceeds int range.
        return Math.toIntExact((totalSizeInByte + partSizeInByte - 1) / partSizeInByte);
    }

    /**
     * Returns whether the given part number exists in this upload.
     */
    public boolean isValidPartNumber(int partNumber) {
        return partNumber >= 1 && partNumber <= partCount();
    }

    /**
     * Returns the byte offset where the given part (1-based) starts.
     */
    public long offsetOf(int partNumber) {
        requireValidPartNumber(partNumber);
        // The value is widened to long before multiplying, so a large part number times the part
        // size does not overflow int. With part size 4, part 3 starts at offset 8.
        return (long) (partNumber - 1) * partSizeInByte;
    }

    /**
     * Returns the byte size of the given part (1-based).
     */
    public long sizeOf(int partNumber) {
        long offset = offsetOf(partNumber);
        // Only the last part can be shorter than partSizeInByte: with a total of 10 and part size
        // 4, part 3 gives min(4, 10 - 8) = 2 bytes.
        return Math.min(partSizeInByte, totalSizeInByte - offset);
    }

    private void requireValidPartNumber(int partNumber) {
        if (!isValidPartNumber(partNumber)) {
            // The message shows the valid range, for example 1..3 for a total of 10 with part size
            // 4.
            throw new IllegalArgumentException("Part number " + partNumber + " is out of range 1.." + partCount());
        }
    }
}
