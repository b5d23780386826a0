/*
 * Removes one user's access to one folder. process takes the folder id from the targetFolderId
 * header or the configuration and requires a UUID. It takes the user email from the userEmail
 * header or the configuration and requires a valid address. Only then does it create the SDK
 * facade and call revokeAccessForFolder. Nothing is written to the message, so the body and
 * headers leave this producer as they arrived.
 */
package com.dravanix.camel.component.securoom.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.securoom.SecuRoomEndpoint;
import com.dravanix.camel.component.securoom.configuration.RevokeAccessForFolderConfiguration;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

/**
 * The SecuRoom producer revoking a user's access to a folder.
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
public class RevokeAccessForFolderProducer extends BaseSecuRoomProducer
{
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final SecuRoomEndpoint endpoint;

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final RevokeAccessForFolderConfiguration configuration;

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final ConnectionConfiguration connectionConfiguration;

	public RevokeAccessForFolderProducer( SecuRoomEndpoint endpoint, RevokeAccessForFolderConfiguration configuration )
	{
		super( endpoint );
		this.endpoint = endpoint;
		this.configuration = configuration;
		this.connectionConfiguration = endpoint.getConnectionConfiguration();
	}

	protected String findTargetFolderId( Message message )
	{
		String id = message.getHeader( "targetFolderId", String.class );

		if ( id == null )
		{
			id = this.configuration.getTargetFolderId();
		}

		// Validation runs after the fallback, so a header that is present but malformed fails
		// rather than falling back to the configured id.
		if ( !ValidationUtil.isValidUUID( id ) )
		{
			throw new IllegalArgumentException( "Could not find valid id for folder. This is not a uuid: [" + id + "]" );
		}

		return id;
	}

	protected String findUserEmail( Message message )
	{
		String userEmail = message.getHeader( "userEmail", String.class );

		if ( userEmail == null )
		{
			userEmail = this.configuration.getUserEmail();
		}

		// Same rule as the folder id: the header wins when present, and whichever value is chosen
		// must pass the email check.
		if ( !ValidationUtil.isValidEmail( userEmail ) )
		{
			throw new IllegalArgumentException( "Could not find valid user email: [" + userEmail + "]" );
		}

		return userEmail;
	}

	@Override
	public void process( final Exchange exchange ) throws Exception
	{
		final Message message = exchange.getMessage();

		String folderId = findTargetFolderId( message );
		String userEmail = findUserEmail( message );

		SecuRoomSdkFacade securoom = createSecuRoomSDKFacade( exchange );

		// The email comes first and the folder id second in this call. Any exception from the SDK
		// goes on to the route.
		securoom.revokeAccessForFolder( userEmail, folderId );
	}
}
