/*
 * Models the error details of a failed request as six plain strings that Jackson reads and writes,
 * with Lombok generating accessors, equality and toString. When root wrapping is enabled on the
 * mapper the object appears under the "error" key, and properties are written in the order uuid,
 * requestUri, error, message, cause, metadata.
 */
package com.dravanix.sdk.base.model;

import static com.dravanix.sdk.base.model.DRAVANIXError.CAUSE_PROPERTY;
import static com.dravanix.sdk.base.model.DRAVANIXError.ERROR_JSON_OBJECT_NAME;
import static com.dravanix.sdk.base.model.DRAVANIXError.ERROR_PROPERTY;
import static com.dravanix.sdk.base.model.DRAVANIXError.MESSAGE_PROPERTY;
import static com.dravanix.sdk.base.model.DRAVANIXError.METADATA_PROPERTY;
import static com.dravanix.sdk.base.model.DRAVANIXError.REQUEST_URI_PROPERTY;
import static com.dravanix.sdk.base.model.DRAVANIXError.UUID_PROPERTY;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Error details of a request, serialized as the {@code "error"} JSON object.
 */
@NoArgsConstructor
@Data
@JsonRootName(value = ERROR_JSON_OBJECT_NAME)
@JsonPropertyOrder({UUID_PROPERTY, REQUEST_URI_PROPERTY, ERROR_PROPERTY, MESSAGE_PROPERTY, CAUSE_PROPERTY, METADATA_PROPERTY})
public class DRAVANIXError {

  public static final String UUID_PROPERTY = "uuid";
  public static final String REQUEST_URI_PROPERTY = "requestUri";
  // The "error" key serves both as a property inside the object and as its root name, so a wrapped
  // value nests one "error" key inside another.
  public static final String ERROR_PROPERTY = "error";
  public static final String MESSAGE_PROPERTY = "message";
  public static final String CAUSE_PROPERTY = "cause";
  public static final String METADATA_PROPERTY = "metadata";

  public static final String ERROR_JSON_OBJECT_NAME = "error";

  @JsonProperty(UUID_PROPERTY)
  private String uuid;
  @JsonProperty(REQUEST_URI_PROPERTY)
  private String requestUri;
  @JsonProperty(ERROR_PROPERTY)
  private String error;
  @JsonProperty(MESSAGE_PROPERTY)
  private String message;
  // The field is named causeString but maps to the JSON key "cause", so the Lombok accessors are
  // getCauseString and setCauseString while the JSON says cause.
  @JsonProperty(CAUSE_PROPERTY)
  private String causeString;
  @JsonProperty(METADATA_PROPERTY)
  private String metadata;

  // Every value is stored as given, with no validation; missing keys become null.
  @JsonCreator
  public DRAVANIXError(@JsonProperty(UUID_PROPERTY) String uuid, @JsonProperty(REQUEST_URI_PROPERTY) String requestUri,
      @JsonProperty(ERROR_PROPERTY) String error, @JsonProperty(MESSAGE_PROPERTY) String message,
      @JsonProperty(CAUSE_PROPERTY) String causeString, @JsonProperty(METADATA_PROPERTY) String metadata) {
    this.uuid = uuid;
    this.requestUri = requestUri;
    this.error = error;
    this.message = message;
    this.causeString = causeString;
    this.metadata = metadata;
  }
}
