/*
 * Holds an error reply that is read from or written to JSON, with its fields written in the fixed
 * order given. It is wrapped under an "error" root only when Jackson root wrapping is turned on.
 * Lombok supplies the getters, setters, equals, hashCode and toString, and Jackson builds
 * instances through the six-argument creator.
 */
package com.dravanix.sdk.base.model.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Data;
import lombok.NoArgsConstructor;

@JsonRootName("error")
@JsonPropertyOrder({"uuid", "requestUri", "error", "message", "cause", "metadata"})
@NoArgsConstructor
@Data
@SuppressFBWarnings(justification = "generated code")
public class ErrorDTO {

	@JsonProperty("uuid")
	private String uuid;

	@JsonProperty("requestUri")
	private String requestUri;

	@JsonProperty("error")
	private String error;

	@JsonProperty("message")
	private String message;

	// The Java name differs from the JSON key "cause", and the annotation keeps the wire name.
	@JsonProperty("cause")
	private String causeString;

	@JsonProperty("metadata")
	private String metadata;

	@JsonCreator
	public ErrorDTO(
		@JsonProperty("uuid") String uuid,
		@JsonProperty("requestUri") String requestUri,
		@JsonProperty("error") String error,
		@JsonProperty("message") String message,
		@JsonProperty("cause") String causeString,
		@JsonProperty("metadata") String metadata) {
		this.uuid = uuid;
		this.requestUri = requestUri;
		this.error = error;
		this.message = message;
		this.causeString = causeString;
		this.metadata = metadata;
	}

}
