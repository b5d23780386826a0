/*
 * Server-reported progress of a multipart upload, listing its committed and missing part numbers.
 */
package com.dravanix.sdk.base.model.upload;

import java.util.List;
import java.util.UUID;

public record UploadStatus(
        UUID fileId,
        String state,
        long sizeInByte,
        long partSizeInByte,
        int partCount,
        List<Integer> committedPartNumbers,
        List<Integer> missingPartNumbers
) {

    public boolean isPartCommitted(int partNumber) {
        // Returns false when the list is null. The int is boxed to Integer, so contains matches by
        // value.
        return committedPartNumbers != null && committedPartNumbers.contains(partNumber);
    }
}
