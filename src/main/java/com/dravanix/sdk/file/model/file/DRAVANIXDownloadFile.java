/*
 * Models a file that can be read but not written, built either from JSON metadata or by hand with
 * a stream already attached. It implements DownloadFile, so it also serves as a jakarta.activation
 * DataSource with a fixed binary content type. The content stream can be attached only once,
 * either through the seven-argument constructor or later through setInputStream. All size, name
 * and timestamp data live in DRAVANIXFile.
 */
package com.dravanix.sdk.file.model.file;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.file.api.DownloadFile;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * {@link DRAVANIXFile} used for representing a File which can be downloaded.
 */
@NoArgsConstructor
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
@SuppressFBWarnings(
    value = "COM_PARENT_DELEGATED_CALL",
    justification =
        "Well, if we don't do this, spotbugs will report SCII_SPOILED_CHILD_INTERFACE_IMPLEMENTOR, "
            + "but we can't move the interface to the superclass, because it is not implemented by the "
            + "other subclasses."
)
public class DRAVANIXDownloadFile extends DRAVANIXFile implements DownloadFile {

  /**
   * Marked transient and JSON-ignored so that the live stream is never serialized with the
   * metadata.
   */
  @JsonIgnore
  private transient InputStream inputStream;

  /**
   * Maps the JSON properties named by DRAVANIXFile's constants onto the superclass; no stream is
   * attached, so one must be set later.
   */
  public DRAVANIXDownloadFile(
      @JsonProperty("uuid") String uuid,
      @JsonProperty("name") String name,
      @JsonProperty(DRAVANIXFile.LAST_MODIFIED_PROPERTY) Long lastModified,
      @JsonProperty(DRAVANIXFile.TRANSFER_LENGTH_PROPERTY) Long transferLength,
      @JsonProperty(DRAVANIXFile.CONTENT_LENGTH_PROPERTY) Long contentLength,
      @JsonProperty(DRAVANIXFile.TOTAL_SEGMENTS_PROPERTY) int totalSegments
  ) {
    super(uuid, name, lastModified, transferLength, contentLength, totalSegments);
  }

  /**
   * Allows simple manual construction of this complex model. All properties are required.
   *
   * @param uuid           node resource identifier
   * @param name           node name
   * @param lastModified   date of last modification
   * @param transferLength length of transfer
   * @param contentLength  length of the file content before encryption
   * @param totalSegments  number of segments to transfer
   * @param inputStream    inputStream of the file
   */
  public DRAVANIXDownloadFile(String uuid, String name, Long lastModified, Long transferLength,
      Long contentLength,
      Integer totalSegments, InputStream inputStream) {
    // Delegates to the int-taking constructor, so a null totalSegments is unboxed and throws
    // NullPointerException.
    this(uuid, name, lastModified, transferLength, contentLength, totalSegments);
    this.inputStream = inputStream;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @JsonIgnore
  public String getContentType() {
    // Always the generic binary type, whatever the file name or extension is.
    return "application/octet-stream";
  }

  /**
   * No outputstream is implemented. Use {@link #getInputStream()} instead.
   *
   * @return nothing.
   * @throws UnsupportedOperationException since this method is not implemented.
   */
  @Override
  @JsonIgnore
  public OutputStream getOutputStream() throws IOException {
    // Throws the unchecked exception even though the signature declares IOException.
    throw new UnsupportedOperationException(
        "This file can only be read. There is no write access");
  }

  /**
   * set the inputstream. It can only be set once.
   *
   * @param inputStream the inputstream to set
   */
  public void setInputStream(InputStream inputStream) {
    // A second call throws even with the same stream; a null argument leaves the field unset, so a
    // later call can still succeed.
    if(this.inputStream != null) {
      throw new IllegalArgumentException("InputStream field can only be set once");
    } else {
      this.inputStream = inputStream;
    }
  }
}
