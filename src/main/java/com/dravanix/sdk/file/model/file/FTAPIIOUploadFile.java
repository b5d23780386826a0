/*
 * Upload model backed by a local java.io.File. Size, modification time and name each prefer an
 * explicitly stored value and fall back to the backing file, so a file built from just a File
 * needs no other metadata. The file and its data accessor are kept out of JSON, and the file can
 * be set only once.
 */
package com.dravanix.sdk.file.model.file;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.util.Optional;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * {@link DRAVANIXUploadFile} used for the basic upload of a {@link IOUploadFileDTO}. This class
 * extends the {@link DRAVANIXUploadFile} model class and adds a {@link File} to enable queries on
 * the file itself.
 */
@ToString(callSuper = true)
@Getter
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties({"file", "data"})
@SuppressFBWarnings(
    value = "COM_PARENT_DELEGATED_CALL",
    justification =
        "Well, if we don't do this, spotbugs will report SCII_SPOILED_CHILD_INTERFACE_IMPLEMENTOR, "
            + "but we can't move the interface to the superclass, because it is not implemented by the "
            + "other subclasses."
)
public class FTAPIIOUploadFile extends DRAVANIXUploadFile<File> {

  // Backing file; excluded from JSON together with the data accessor by the class-level ignore
  // list.
  private File file;

  // JSON creator path; it passes false as the last superclass argument and sets no backing file.
  public FTAPIIOUploadFile(@JsonProperty("uuid") String uuid,
      @JsonProperty("name") String name,
      @JsonProperty(DRAVANIXFile.LAST_MODIFIED_PROPERTY) Long lastModified,
      @JsonProperty(DRAVANIXFile.TRANSFER_LENGTH_PROPERTY) Long transferLength,
      @JsonProperty(DRAVANIXFile.CONTENT_LENGTH_PROPERTY) Long contentLength,
      @JsonProperty(TOTAL_SEGMENTS_PROPERTY) int totalSegments) {
    super(uuid, name, lastModified, transferLength, contentLength, totalSegments, false);
  }

  // For new FTAPIIOUploadFile(f), uuid is "", name, lastModified and both lengths are null and
  // totalSegments is 0, so the getters fall back to f.
  public FTAPIIOUploadFile(File file) {
    this("", null, null, null, null, 0);
    this.file = file;
  }

  // The encrypted field is set after delegation, so the caller's flag overrides whatever the
  // superclass constructor set.
  public FTAPIIOUploadFile(File file, boolean encrypted) {
    this(file);
    this.encrypted = encrypted;
  }

  @Override
  public Long getContentLength() {
    // A stored length wins; otherwise File.length() is used, which is 0 for a missing file, and
    // null is returned when no file is set.
    if (contentLength != null) {
      return contentLength;
    } else {
      return file != null ? file.length() : null;
    }
  }

  /**
   * Returns the backing file.
   *
   * @return the backing file
   * @throws IllegalStateException If the file was not set yet.
   */
  public Optional<File> getData() {
    // An unset file throws instead of returning an empty Optional, so a returned Optional is never
    // empty.
    if (file == null) {
      throw new IllegalStateException("The file was not set yet, data can not be loaded");
    }

    return Optional.of(file);
  }

  /**
   * Returns the stored last modification date or, if none is stored, the one of the backing file.
   */
  @Override
  public Long getLastModified() {
    // Same fallback as the content length; File.lastModified() returns 0 when the file does not
    // exist.
    if (lastModified != null) {
      return lastModified;
    } else {
      return file != null ? file.lastModified() : null;
    }
  }

  @Override
  @SuppressFBWarnings(
      value = "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE",
      justification = "false positive, because we check for null in the if before"
  )
  public String getName() {
    // For name null and File("report.pdf") this returns "report.pdf"; for File("") the empty name
    // falls through to null.
    if (name != null) {
      return name;
    }
    if (file != null && !file.getName().isEmpty()) {
      return file.getName();
    }
    return null;
  }

  /**
   * Set the backing file.
   * A file can only be set one time. If the file was already set, an exception
   * will be thrown.
   *
   * @param file the file to set
   */
  public void setFile(File file) {
    // Throws once a file is present, even for the same file; passing null while unset keeps the
    // field open for a later call.
    if(this.file != null) {
      throw new IllegalArgumentException("File field can only be set once");
    } else {
      this.file = file;
    }
  }
}
