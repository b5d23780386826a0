/*
 * An upload file whose bytes come from an InputStreamResolver rather than a file on disk, so its
 * length cannot be read from the source and must be supplied. getContentLength refuses to answer
 * without a length, which also stops UploadFileDTO from deriving a transfer length. The resolver
 * is excluded from both JSON and Java serialization, so a copy restored from either has no data
 * until setStreamResolver is called.
 */
package com.dravanix.sdk.file.model.file.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.base.api.exception.DRAVANIXStateException;
import com.dravanix.sdk.base.model.InputStreamResolver;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Optional;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.SneakyThrows;
import lombok.ToString;

/**
 * An upload file whose data is provided by an {@link InputStreamResolver}
 *
 * @see IOUploadFileDTO
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@SuppressFBWarnings(value = "COM_PARENT_DELEGATED_CALL", justification = "Well, if we don't do this, spotbugs will report SCII_SPOILED_CHILD_INTERFACE_IMPLEMENTOR, but we can't move the interface to the superclass, because it is not implemented by the other subclasses.")
@NoArgsConstructor
@JsonIgnoreProperties({"streamResolver", "data"})//for serialization by jackson
public class StreamResolverUploadFileDTO extends UploadFileDTO<InputStreamResolver> {

	// Transient, so Java serialization drops it, just as the JsonIgnoreProperties entry drops it
	// from JSON.
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	@Setter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private transient InputStreamResolver streamResolver;

	/**
	 * Used by jackson to deserialize
	 */
	@SuppressWarnings("unused")
	public StreamResolverUploadFileDTO(@JsonProperty("uuid") String uuid,
									   @JsonProperty("name") String name,
									   @JsonProperty("lastModified") Long lastModified,
									   @JsonProperty("transferLength") Long transferLength,
									   @JsonProperty("contentLength") Long contentLength,
									   @JsonProperty("totalSegments") int totalSegments,
									   @JsonProperty("encrypted") boolean encrypted) {
		super(uuid, name, lastModified, transferLength, contentLength, totalSegments, encrypted);
	}

	public StreamResolverUploadFileDTO(InputStreamResolver streamResolver, String name, Long contentLength) {
		// Marks the file as encrypted by default, so the transfer length derived later goes
		// through the crypto calculation.
		this("", name, null, null, null, 0, true);
		this.streamResolver = streamResolver;
		// Set after delegation because the delegated constructor passes null. A null argument here
		// leaves the object unable to report its length.
		this.contentLength = contentLength;
	}

	@Override
	@SneakyThrows
	public Long getContentLength() {
		// Throwing here, rather than returning null, makes getTransferLength in UploadFileDTO fail
		// with the same error when it derives the length from this getter.
		if (contentLength == null) {
			throw new DRAVANIXStateException(DRAVANIXStateException.ExceptionType.NO_CONTENT_LENGTH, "The content length of the file to be uploaded is not determined. It needs to be set so that the data's transferLength can be calculated.");
		}
		return super.contentLength;
	}

	public Optional<InputStreamResolver> getData() {
		// A missing resolver fails with IllegalStateException, so a returned Optional is never
		// empty.
		if (streamResolver == null) {
			throw new IllegalStateException("The streamResolver was not set yet, data can not be loaded");
		}
		return Optional.of(streamResolver);
	}
}
