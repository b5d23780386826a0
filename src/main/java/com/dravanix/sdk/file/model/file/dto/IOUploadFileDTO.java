/*
 * An upload file backed by a local java.io.File. When the length, last-modified time or name is
 * left null, its getter reads the value from the file instead. The file is given at construction
 * or once through setFile, and getData hands it out. JSON skips the file and data, so only the
 * descriptive fields are written.
 */
package com.dravanix.sdk.file.model.file.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.util.Optional;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@SuppressFBWarnings(value = "COM_PARENT_DELEGATED_CALL", justification = "Well, if we don't do this, spotbugs will report SCII_SPOILED_CHILD_INTERFACE_IMPLEMENTOR, but we can't move the interface to the superclass, because it is not implemented by the other subclasses.")
@NoArgsConstructor
@JsonIgnoreProperties({"file", "data"})
public class IOUploadFileDTO extends UploadFileDTO<java.io.File> {

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private File file;

	// Always builds an unencrypted file, because encrypted is not among the JSON arguments here.
	public IOUploadFileDTO(@JsonProperty("uuid") String uuid,
						   @JsonProperty("name") String name,
						   @JsonProperty("lastModified") Long lastModified,
						   @JsonProperty("transferLength") Long transferLength,
						   @JsonProperty("contentLength") Long contentLength,
						   @JsonProperty("totalSegments") int totalSegments) {
		super(uuid, name, lastModified, transferLength, contentLength, totalSegments, false);
	}

	public IOUploadFileDTO(File file) {
		// Leaves name, dates and lengths null so the getters below fall back to the file. For
		// example, a 2048-byte file then reports a content length of 2048.
		this("", null, null, null, null, 0);
		// Assigned directly rather than through setFile, so any later setFile call on this object
		// throws.
		this.file = file;
	}

	public IOUploadFileDTO(File file, boolean encrypted) {
		this(file);
		this.encrypted = encrypted;
	}

	/* ############ field getters ############## */

	@Override
	public Long getContentLength() {
		// A length set explicitly or read from JSON wins over the file's current length on disk.
		if (contentLength != null) {
			return super.contentLength;
		}
		return file != null ? file.length() : null;
	}

	public Optional<File> getData() {
		// Fails instead of returning an empty Optional, so a returned Optional always holds the
		// file.
		if (file == null) {
			throw new IllegalStateException("The file was not set yet, data can not be loaded");
		}
		return Optional.of(file);
	}

	@Override
	public Long getLastModified() {
		if (lastModified != null) {
			return super.getLastModified();
		}
		return file != null ? file.lastModified() : null;
	}

	@SuppressFBWarnings(value = "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE", justification = "false positive, because we check for null in the if before")
	@Override
	public String getName() {
		if (name != null) {
			return super.getName();
		}
		// An empty file name counts as no name, and with no stored name either the result is null.
		if (file != null && !file.getName().isEmpty()) {
			return file.getName();
		}
		return null;
	}

	/* ############ Field setters ############## */

	/**
	 * Set the file to be uploaded.<br>
	 * The file can only be set once.
	 * @param file the file to be uploaded
	 * @throws IllegalArgumentException when the file is already set
	 */
	public void setFile(File file) {
		// A second assignment is rejected even if it passes the same file.
		if (this.file != null) {
			throw new IllegalArgumentException("File field can only be set once");
		}
		this.file = file;
	}
}
