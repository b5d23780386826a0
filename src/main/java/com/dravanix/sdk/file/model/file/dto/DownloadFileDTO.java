/*
 * Describes a server-side file that can be read but not written. It carries the JSON fields from
 * FileDTO plus the owning user and server URI. getInputStream hands the user and URI to a new
 * FileSdkFacade, which opens a download stream for this object. The user and URI must be set
 * through the constructor, JSON or the setters before a stream is requested. The content type
 * lives only in memory and is never part of the JSON.
 */
package com.dravanix.sdk.file.model.file.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.file.api.DownloadFile;
import com.dravanix.sdk.file.api.FileSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A DTO to represent a file on the DRAVANIX server.
 * <ul>
 *     <li>The file can be downloaded using the {@link #getInputStream()} method, which opens the stream through a
 *         {@link FileSdkFacade} created from the {@link #getUser() user} and the {@link #getUri() server URI}.</li>
 *     <li>The file can only be read, {@link #getOutputStream()} is not supported.</li>
 * </ul>
 *
 * @see FileDTO
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@JsonPropertyOrder(value = {"uuid", "name", "lastModified", "transferLength", "contentLength", "totalSegments", "user", "dravanixServerUrl", "encrypted"})
public class DownloadFileDTO extends FileDTO implements DownloadFile {
	// JSON key for the user, shared by the field annotation and the constructor argument so
	// reading and writing use the same name.
	public static final String USER_PROPERTY = "user";
	// The uri field is read and written under this key rather than under its own field name.
	public static final String URI_PROPERTY = "dravanixServerUrl";

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
    @Setter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	@JsonProperty(USER_PROPERTY)
	private UserDTO user;

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
    @Setter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	@JsonProperty(URI_PROPERTY)
	private URI uri;

	// Excluded from JSON in both directions and left null by the constructor, so it only gets a
	// value through its setter.
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	@Setter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	@JsonIgnore
	private String contentType;

	// Each argument is bound to a JSON key. totalSegments arrives as a primitive int and is boxed
	// into FileDTO's Integer field, so it is never null on this path.
	public DownloadFileDTO(@JsonProperty("uuid") String uuid,
						   @JsonProperty("name") String name,
						   @JsonProperty("lastModified") Long lastModified,
						   @JsonProperty("transferLength") Long transferLength,
						   @JsonProperty("contentLength") Long contentLength,
						   @JsonProperty("totalSegments") int totalSegments,

						   @JsonProperty(USER_PROPERTY) UserDTO user,
						   @JsonProperty(URI_PROPERTY) URI uri,
						   @JsonProperty("encrypted") boolean encrypted) {

		super(uuid, name, lastModified, transferLength, contentLength, totalSegments, encrypted);
		this.user = user;
		this.uri = uri;
	}

	/* ############ utility methods ############## */

	@Override
	@JsonIgnore
	public InputStream getInputStream() {
		// A new facade is built on every call from the current user and uri, so values changed
		// through the setters apply to the next stream, and each call returns a separate stream.
		return new FileSdkFacade(user, uri).createInputStreamForDownloadFile(this);
	}

	// JsonIgnore keeps Jackson from treating these getter-named methods as properties. Without it,
	// serializing the object would open a download or hit the exception below.
	@JsonIgnore
	public OutputStream getOutputStream() throws IOException {
		// Always throws an unchecked exception despite the declared IOException, so callers that
		// catch only IOException will not catch it.
		throw new UnsupportedOperationException("This file can only be read. There is no write access");
	}
}
