/*
 * Holds the settings of a route that revokes one user's access to one folder. The constructor
 * fixes the operation to REVOKE_ACCESS_FOR_FOLDER, fills the inherited server URI and user
 * identifier, and then stores the email and folder ID.
 */
package com.dravanix.camel.component.securoom.configuration;

import java.net.URI;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParam;
import org.apache.camel.spi.UriParams;

@Data
@EqualsAndHashCode(callSuper = true)
@UriParams
public class RevokeAccessForFolderConfiguration extends SecuRoomRouteConfiguration {

	/**
	 * Both constants hold the same text as the fields below, so a renamed field needs its constant
	 * changed too.
	 */
	public static final String USER_EMAIL_PROPERTY = "userEmail";
	public static final String TARGET_FOLDER_ID_PROPERTY = "targetFolderId";

	@UriParam(description = "The E-Mail of the user to revoke access for.")
	@Metadata(required = true)
	private String userEmail;

	@UriParam(description = "The ID of the target folder.")
	@Metadata(required = true)
	private String targetFolderId;

	public RevokeAccessForFolderConfiguration(final URI serverUri, final String userIdentifier,
											  final String userEmail, final String targetFolderId) {
		setOperation(SecuRoomOperation.REVOKE_ACCESS_FOR_FOLDER);
		setServerUri(serverUri);
		setUserIdentifier(userIdentifier);
		this.userEmail = userEmail;
		this.targetFolderId = targetFolderId;
	}
}
