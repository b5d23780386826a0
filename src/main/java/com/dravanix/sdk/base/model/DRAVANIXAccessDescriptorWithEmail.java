/*
 * Carries an access descriptor whose user is identified by e-mail rather than uuid, serialized by
 * Jackson under the same "accessDescriptor" root name with the order uuid, userEmail, accessKey,
 * publicKeyHash, accessibleUuid. It does not extend the base descriptor and keeps its own copies
 * of the property constants, so the equality that @Data generates compares only these five fields.
 * Jackson builds it through the public creator constructor, while the no-args constructor and
 * generated setters let callers fill it field by field.
 */
package com.dravanix.sdk.base.model;

import static com.dravanix.sdk.base.model.DRAVANIXAccessDescriptorWithEmail.ACCESSIBLE_UUID_PROPERTY;
import static com.dravanix.sdk.base.model.DRAVANIXAccessDescriptorWithEmail.ACCESS_DESCRIPTOR_JSON_OBJECT_NAME;
import static com.dravanix.sdk.base.model.DRAVANIXAccessDescriptorWithEmail.ACCESS_KEY_PROPERTY;
import static com.dravanix.sdk.base.model.DRAVANIXAccessDescriptorWithEmail.PUBLIC_KEY_HASH_PROPERTY;
import static com.dravanix.sdk.base.model.DRAVANIXAccessDescriptorWithEmail.USER_EMAIL_PROPERTY;
import static com.dravanix.sdk.base.model.DRAVANIXAccessDescriptorWithEmail.UUID_PROPERTY;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An access descriptor that identifies the user by e-mail address ({@link #userEmail}) instead of a user uuid.
 */
@Data
@NoArgsConstructor
@JsonRootName(value = ACCESS_DESCRIPTOR_JSON_OBJECT_NAME)
@JsonPropertyOrder({UUID_PROPERTY, USER_EMAIL_PROPERTY, ACCESS_KEY_PROPERTY, PUBLIC_KEY_HASH_PROPERTY, ACCESSIBLE_UUID_PROPERTY})
public class DRAVANIXAccessDescriptorWithEmail {
  public static final String ACCESS_DESCRIPTOR_JSON_OBJECT_NAME = "accessDescriptor";

  public static final String UUID_PROPERTY = "uuid";
  // userEmail is the only key that differs from the base descriptor's userUuid; the other four
  // keys are identical.
  public static final String USER_EMAIL_PROPERTY = "userEmail";
  public static final String ACCESS_KEY_PROPERTY = "accessKey";
  public static final String PUBLIC_KEY_HASH_PROPERTY = "publicKeyHash";
  public static final String ACCESSIBLE_UUID_PROPERTY = "accessibleUuid";

  @JsonProperty(UUID_PROPERTY)
  private String uuid;
  @JsonProperty(USER_EMAIL_PROPERTY)
  private String userEmail;
  @JsonProperty(ACCESS_KEY_PROPERTY)
  private String accessKey;
  @JsonProperty(PUBLIC_KEY_HASH_PROPERTY)
  private String publicKeyHash;
  @JsonProperty(ACCESSIBLE_UUID_PROPERTY)
  private String accessibleUuid;

  // Arguments are stored unchecked, so absent JSON keys leave null fields.
  @JsonCreator
  public DRAVANIXAccessDescriptorWithEmail(@JsonProperty(UUID_PROPERTY) String uuid, @JsonProperty(USER_EMAIL_PROPERTY) String userEmail,
      @JsonProperty(ACCESS_KEY_PROPERTY) String accessKey, @JsonProperty(PUBLIC_KEY_HASH_PROPERTY) String publicKeyHash,
      @JsonProperty(ACCESSIBLE_UUID_PROPERTY) String accessibleUuid) {
    this.uuid = uuid;
    this.userEmail = userEmail;
    this.accessKey = accessKey;
    this.publicKeyHash = publicKeyHash;
    this.accessibleUuid = accessibleUuid;
  }
}
