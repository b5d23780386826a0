/*
 * Lets Jackson build a BaseAccessDescriptor from JSON. The creator passes the five named
 * properties straight to the parent constructor, and Lombok adds a no-arg constructor and equality
 * that includes the parent's fields.
 */
package com.dravanix.sdk.base.model.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.base.model.BaseAccessDescriptor;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@SuppressFBWarnings(justification = "generated code")
public class AccessDescriptorDTO extends BaseAccessDescriptor {

	/**
	 * A JSON property that is missing arrives here as null and is passed on unchanged.
	 */
	@JsonCreator
	public AccessDescriptorDTO(
		@JsonProperty("uuid")  String uuid,
		@JsonProperty("userUuid")  String userUuid,
		@JsonProperty("accessKey")  String accessKey,
		@JsonProperty("publicKeyHash") String publicKeyHash,
		@JsonProperty("accessibleUuid")String accessibleUuid) {
		super(uuid, userUuid, accessKey, publicKeyHash, accessibleUuid);
	}
}
