package com.dravanix.sdk.file.util;

import com.dravanix.sdk.file.model.file.DRAVANIXUploadFile;

import lombok.Data;

/**
 * This object contains information about the upload progress. It has an object {@link DRAVANIXUploadFile} representing
 * the corresponding upload and the left (remaining) bytes to send it to the dravanix server.
 */
@Data
public class UploadProgressEvent {
  /**
   * The number of remaining bytes to be send to the server.
   */
  private final Long remainingBytes;

  /**
   * An {@link DRAVANIXUploadFile} object representing the corresponding upload.
   */
  private final DRAVANIXUploadFile<?> dravanixUploadFile;
}
