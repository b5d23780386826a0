package com.dravanix.sdk.file.api;

import jakarta.activation.DataSource;

import java.io.InputStream;

/**
 * {@link DataSource} for a {@link InputStream}.
 */
public interface DownloadFile extends DataSource {

  /**
   * Get an {@link InputStream} to read the source.
   *
   * @return InputStream to read from
   */
  InputStream getInputStream();

  /**
   * Get the Date when the file was last modified.
   *
   * @return date in ms
   */
  Long getLastModified();

  /**
   * Get the name of the file.
   *
   * @return file name
   */
  String getName();

  /**
   * Get the transfer length.
   *
   * @return Transfer length
   */
  Long getTransferLength();

  /**
   * Get the uuid.
   *
   * @return Uuid
   */
  String getUuid();
}
