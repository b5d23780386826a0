/*
 * Holds the size, date, segment and encryption fields shared by server and client files, on top of
 * the node's uuid and name, with fixed JSON key names and order. Lombok @Data supplies getters,
 * equals, hashCode and toString, the last two including the parent's fields. Because the fields
 * are protected, subclasses can override getters to compute a value whenever the stored field is
 * null.
 */
package com.dravanix.sdk.file.model.file.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Represents a file on the dravanix server or in the client API program, depending on the child class
 * (if it's a {@link DownloadFileDTO} it's a server file, if it's an {@link UploadFileDTO} it's a file in the client api)
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonRootName(value="file")
@JsonPropertyOrder(value = {"uuid", "name", "lastModified", "transferLength", "contentLength", "totalSegments", "encrypted"})
public abstract class FileDTO extends NodeDTO {

	@Setter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	@JsonProperty("lastModified")
	protected Long lastModified;

	// Null means not known yet; the upload subclasses derive it from the content length on first
	// read.
	@Setter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	@JsonProperty("transferLength")
	protected Long transferLength;

	@Setter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	@JsonProperty("contentLength")
	protected Long contentLength;

	// Boxed, so it is null only after the no-arg constructor or an explicit null set, since the
	// subclass constructors pass an int.
	@Setter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	@JsonProperty("totalSegments")
	protected Integer totalSegments;

	// A primitive, so it is false after the no-arg constructor.
	@Setter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	@JsonProperty("encrypted")
	protected boolean encrypted;

	// uuid and name go to NodeDTO's all-args constructor in that order, and the rest are stored as
	// given.
	protected FileDTO(String uuid, String name, Long lastModified, Long transferLength, Long contentLength, Integer totalSegments, boolean encrypted) {
		super(uuid, name);
		this.lastModified = lastModified;
		this.transferLength = transferLength;
		this.contentLength = contentLength;
		this.totalSegments = totalSegments;
		this.encrypted = encrypted;
	}
}
