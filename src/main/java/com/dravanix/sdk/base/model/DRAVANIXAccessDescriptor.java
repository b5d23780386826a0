package com.dravanix.sdk.base.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Generated;
import lombok.NoArgsConstructor;

@NoArgsConstructor
public class DRAVANIXAccessDescriptor extends BaseAccessDescriptor {
  @JsonIgnore
  public DRAVANIXAccessDescriptor(@JsonProperty(UUID_PROPERTY) String uuid, @JsonProperty(USER_UUID_PROPERTY) String userUuid,
      @JsonProperty(ACCESS_KEY_PROPERTY) String accessKey, @JsonProperty(PUBLIC_KEY_HASH_PROPERTY) String publicKeyHash,
      @JsonProperty(ACCESSIBLE_UUID_PROPERTY) String accessibleUuid) {
    super(uuid, userUuid, accessKey, publicKeyHash, accessibleUuid);
  }

  @Override
  @SuppressFBWarnings(justification = "generated code")
  @Generated
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof DRAVANIXAccessDescriptor descriptor)) {
      return false;
    }
    if (!descriptor.canEqual(this)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    return true;
  }

  @Override
  @SuppressFBWarnings(justification = "generated code")
  @Generated
  protected boolean canEqual(Object o) {
    return o instanceof DRAVANIXAccessDescriptor;
  }

  @Override
  @SuppressFBWarnings(justification = "generated code")
  @Generated
  public int hashCode() {
    return super.hashCode();
  }
}
