/*
 * Holds the settings of a route that removes every access a user has in one dataroom. The
 * constructor fixes the operation to REVOKE_ALL_ACCESS_OF_USER, fills the inherited server URI and
 * user identifier, and then stores the email and dataroom ID.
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
public class RevokeAllAccessOfUserConfiguration extends SecuRoomRouteConfiguration {

	/**
	 * Both constants hold the same text as the fields below, so a renamed field needs its constant
	 * changed too.
	 */
	public static final String USER_EMAIL_PROPERTY = "userEmail";
	public static final String TARGET_DATAROOM_ID_PROPERTY = "targetDataroomId";

	@UriParam(description = "The E-Mail of the user to revoke all access for.")
	@Metadata(required = true)
	private String userEmail;

	@UriParam(description = "The ID of the target dataroom.")
	@Metadata(required = true)
	private String targetDataroomId;

	public RevokeAllAccessOfUserConfiguration(final URI serverUri, final String userIdentifier,
											  final String userEmail, final String targetDataroomId) {
		setOperation(SecuRoomOperation.REVOKE_ALL_ACCESS_OF_USER);
		setServerUri(serverUri);
		setUserIdentifier(userIdentifier);
		this.userEmail = userEmail;
		this.targetDataroomId = targetDataroomId;
	}
}
