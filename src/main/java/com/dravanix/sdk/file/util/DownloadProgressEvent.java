package com.dravanix.sdk.file.util;

import com.dravanix.sdk.file.model.file.DRAVANIXDownloadFile;

import lombok.Data;

/**
 * This class contains information about the progress of a download. It contains an object that represents the downloading
 * file and the currently downloaded segment as position.
 */
@Data
public class DownloadProgressEvent {
  /**
   * The position of the currently downloaded segment.
   */
  private final int currentSegment;

  /**
   * A {@link DRAVANIXDownloadFile} object representing the downloading file.
   */
  private final DRAVANIXDownloadFile dravanixDownloadFile;
}
