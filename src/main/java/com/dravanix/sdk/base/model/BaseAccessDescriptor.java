/*
 * Holds the five string values of an access descriptor and maps them to and from JSON through
 * Jackson, with Lombok's @Data generating accessors, equals, hashCode and toString from all
 * fields. Deserialization goes through the protected creator constructor, so only concrete
 * subclasses can be built from JSON. When root wrapping is enabled on the mapper, the object sits
 * under the "accessDescriptor" key, and properties are written in the order uuid, userUuid,
 * accessKey, publicKeyHash, accessibleUuid.
 */
package com.dravanix.sdk.base.model;

import static com.dravanix.sdk.base.model.BaseAccessDescriptor.ACCESSIBLE_UUID_PROPERTY;
import static com.dravanix.sdk.base.model.BaseAccessDescriptor.ACCESS_DESCRIPTOR_JSON_OBJECT_NAME;
import static com.dravanix.sdk.base.model.BaseAccessDescriptor.ACCESS_KEY_PROPERTY;
import static com.dravanix.sdk.base.model.BaseAccessDescriptor.PUBLIC_KEY_HASH_PROPERTY;
import static com.dravanix.sdk.base.model.BaseAccessDescriptor.USER_UUID_PROPERTY;
import static com.dravanix.sdk.base.model.BaseAccessDescriptor.UUID_PROPERTY;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Describes access to a resource ({@link #accessibleUuid}) via a credential ({@link #accessKey}),
 * represented by a {@link #publicKeyHash}, for the user {@link #userUuid}.
 */
@Data
@NoArgsConstructor
@JsonRootName(value = ACCESS_DESCRIPTOR_JSON_OBJECT_NAME)
@JsonPropertyOrder({UUID_PROPERTY, USER_UUID_PROPERTY, ACCESS_KEY_PROPERTY, PUBLIC_KEY_HASH_PROPERTY, ACCESSIBLE_UUID_PROPERTY})
public abstract class BaseAccessDescriptor {
  public static final String ACCESS_DESCRIPTOR_JSON_OBJECT_NAME = "accessDescriptor";

  // These names are shared by the field annotations, the creator parameters and the property
  // order, so changing one value renames that JSON key in every place at once.
  public static final String UUID_PROPERTY = "uuid";
  public static final String USER_UUID_PROPERTY = "userUuid";
  public static final String ACCESS_KEY_PROPERTY = "accessKey";
  public static final String PUBLIC_KEY_HASH_PROPERTY = "publicKeyHash";
  public static final String ACCESSIBLE_UUID_PROPERTY = "accessibleUuid";

  @JsonProperty(UUID_PROPERTY)
  private String uuid;
  @JsonProperty(USER_UUID_PROPERTY)
  private String userUuid;
  @JsonProperty(ACCESS_KEY_PROPERTY)
  private String accessKey;
  @JsonProperty(PUBLIC_KEY_HASH_PROPERTY)
  private String publicKeyHash;
  @JsonProperty(ACCESSIBLE_UUID_PROPERTY)
  private String accessibleUuid;

  // Stores each argument as given without checks; a key missing from the incoming JSON reaches
  // here as null.
  @JsonCreator
  protected BaseAccessDescriptor(@JsonProperty(UUID_PROPERTY) String uuid, @JsonProperty(USER_UUID_PROPERTY) String userUuid,
      @JsonProperty(ACCESS_KEY_PROPERTY) String accessKey, @JsonProperty(PUBLIC_KEY_HASH_PROPERTY) String publicKeyHash,
      @JsonProperty(ACCESSIBLE_UUID_PROPERTY) String accessibleUuid) {
    this.uuid = uuid;
    this.userUuid = userUuid;
    this.accessKey = accessKey;
    this.publicKeyHash = publicKeyHash;
    this.accessibleUuid = accessibleUuid;
  }
}
