/*
 * Holds the settings of an upload route. The constructor fixes the operation to UPLOAD and fills
 * the inherited server URI and user identifier. It then resolves the escape flag from a
 * NullAwareBooleanParameter and stores the other values as passed.
 */
package com.dravanix.camel.component.securoom.configuration;

import com.dravanix.camel.component.util.NullAwareBooleanParameter;
import com.dravanix.sdk.securoom.model.file.UploadStrategy;

import java.net.URI;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParam;
import org.apache.camel.spi.UriParams;

@Data
@EqualsAndHashCode(callSuper = true)
@UriParams
public class UploadFileConfiguration extends SecuRoomRouteConfiguration {

	/**
	 * These constants hold the same text as the fields they name, so a renamed field needs its
	 * constant changed too.
	 */
	public static final String FILE_NAME_PROPERTY = "fileName";
	public static final String ESCAPE_INVALID_CHARACTERS_PROPERTY = "escapeInvalidCharacters";
	public static final String LAST_MODIFIED_PROPERTY = "lastModified";
	public static final String PARENT_PROPERTY = "parent";
	public static final String CONTENT_LENGTH_PROPERTY = "contentLength";
	public static final String FILE_EXISTS_STRATEGY_PROPERTY = "fileExistsStrategy";

	@UriParam(description = "The name the file should have on the SecuTransfer server. When no explicit name is given, " +
									"it will try to parse it from the given file")
	@Metadata(required = false)
	private String fileName;

	/**
	 * The field is primitive, so unlike the Long fields it can never be null; the constructor
	 * derives its value from the parameter wrapper.
	 */
	@UriParam(defaultValue = "false",
			description = "When disabled, an exception is thrown, when a filename is given, that contains " +
								"invalid characters. When enabled, they are instead replaced by the escape character " +
								"and the process continues")
	@Metadata(required = false)
	private boolean escapeInvalidCharacters = false;

	/**
	 * A Long, so a missing value stays null instead of becoming 0 milliseconds.
	 */
	@UriParam(defaultValue = "The current time",
			description = "The lastModified date (in milliseconds) of the file. " +
								"When none is given and it can not be loaded from the given file, the current time is used")
	@Metadata(required = false)
	private Long lastModified; // lastModified of the file in ms, will be set to current time by default

	@UriParam(description = "The uuid of the dataroom/folder on the SecuTransfer server the file should be loaded into")
	@Metadata(required = true)
	private String parent; // can be dataroomId / folderId

	/**
	 * May be null, because the constructor stores it without checks.
	 */
	@UriParam(description = "The total bytes of the given file. This will only be needed and used with some body types, " +
									"that do not have an info of the contentLength themselves")
	@Metadata(required = false)
	private Long contentLength;

	@UriParam(description = "The strategy to use, when a file with the same name already exists on the SecuTransfer server")
	@Metadata(required = true)
	private UploadStrategy fileExistsStrategy;

	public UploadFileConfiguration(final URI serverUri, final String userIdentifier, final String fileName,
								   @NonNull final NullAwareBooleanParameter escapeInvalidCharacters,
								   final Long lastModified, final String parent, final Long contentLength,
								   final UploadStrategy fileExistsStrategy) {
		setOperation(SecuRoomOperation.UPLOAD);
		setServerUri(serverUri);
		setUserIdentifier(userIdentifier);
		this.fileName = fileName;
		// Field initializers run before this body, so the argument passed here is always false,
		// the declared default.
		this.escapeInvalidCharacters = escapeInvalidCharacters.convertToPrimitive(this.escapeInvalidCharacters);
		this.lastModified = lastModified;
		this.parent = parent;
		this.contentLength = contentLength;
		this.fileExistsStrategy = fileExistsStrategy;
	}
}
