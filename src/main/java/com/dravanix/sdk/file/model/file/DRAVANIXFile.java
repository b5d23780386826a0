/*
 * Abstract base for file models that adds timestamp, byte lengths and segment count to DRAVANIXNode's
 * uuid and name. The JSON property names are public constants so subclass creator constructors and
 * the property order stay consistent. Lombok's @Data generates the accessors, but the encrypted
 * flag is never read from JSON and must be set explicitly before isEncrypted or getEncrypted can
 * succeed.
 */
package com.dravanix.sdk.file.model.file;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Standard excerpt of a file. {@link #getLastModified()} reflects the underlying technical attribute in ms.
 */
@JsonRootName(DRAVANIXFile.FILE_JSON_OBJECT_NAME)
@Data
@ToString(callSuper = true)
@JsonPropertyOrder({
  "uuid", "name",
  DRAVANIXFile.LAST_MODIFIED_PROPERTY, DRAVANIXFile.TRANSFER_LENGTH_PROPERTY,
  DRAVANIXFile.CONTENT_LENGTH_PROPERTY, DRAVANIXFile.TOTAL_SEGMENTS_PROPERTY
})
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public abstract class DRAVANIXFile extends DRAVANIXNode {

  // Public constants reused by the subclasses' @JsonProperty parameters, so changing one renames
  // the property everywhere.
  public static final String LAST_MODIFIED_PROPERTY = "lastModified";

  public static final String TRANSFER_LENGTH_PROPERTY = "transferLength";

  public static final String CONTENT_LENGTH_PROPERTY = "contentLength";

  public static final String TOTAL_SEGMENTS_PROPERTY = "totalSegments";

  public static final String ENCRYPTED_PROPERTY = "encrypted";

  // Root name used by @JsonRootName when Jackson wraps the object under a root key.
  public static final String FILE_JSON_OBJECT_NAME = "file";

  /**
   * The last modification date, in ms.
   */
  @JsonProperty(LAST_MODIFIED_PROPERTY)
  protected Long lastModified;

  /**
   * The length of the transfer, in bytes.
   */
  @JsonProperty(TRANSFER_LENGTH_PROPERTY)
  protected Long transferLength;

  /**
   * The length of the content (the original files' size), in bytes.
   */
  @JsonProperty(CONTENT_LENGTH_PROPERTY)
  protected Long contentLength;

  /**
   * The total number of segments its content is split into for transfer.
   */
  @JsonProperty(TOTAL_SEGMENTS_PROPERTY)
  protected Integer totalSegments;

  /**
   * Indicates if the file is encrypted or not. May be null as long as the encrypted state was not set.
   */
  @JsonIgnore
  protected Boolean encrypted;

  // The encrypted field is not set here, so every constructed file starts with an unknown
  // encryption state.
  protected DRAVANIXFile(String uuid, String fileName, Long lastModified, Long transferLength,
      Long contentLength, Integer totalSegments) {
    super(uuid, fileName);
    this.lastModified = lastModified;
    this.transferLength = transferLength;
    this.contentLength = contentLength;
    this.totalSegments = totalSegments;
  }

  /**
   * Returns the encryption state of the file.
   *
   * @return true, if the file is encrypted.
   */
  public Boolean getEncrypted() {
    // Replaces the Lombok getter, so the boxed getter never returns null and throws instead.
    return isEncrypted();
  }

  /**
   * Checks if the file was updated with the encrypted state
   * and returns its encryption state.
   *
   * @return true, if the file is encrypted.
   */
  public boolean isEncrypted() {
    // A freshly constructed file throws here until setEncrypted(true) or setEncrypted(false) has
    // been called.
    if (encrypted == null) {
      throw new IllegalStateException("File was not updated with encrypted state");
    }
    return encrypted;
  }

}
