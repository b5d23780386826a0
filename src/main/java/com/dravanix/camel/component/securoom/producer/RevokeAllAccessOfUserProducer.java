/*
 * Removes every access a user has to one dataroom. The dataroom id is read from the
 * targetDataroomId header, or else from the configuration, and must be a UUID. The email is read
 * from the userEmail header, or else from the configuration, and must pass the email check. Both
 * are validated before the SDK facade is created, so invalid input fails before any SDK call.
 * process sets no body or header, so the message passes on unchanged.
 */
package com.dravanix.camel.component.securoom.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.securoom.SecuRoomEndpoint;
import com.dravanix.camel.component.securoom.configuration.RevokeAllAccessOfUserConfiguration;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

/**
 * The SecuRoom producer revoking all accesses of a user to a dataroom.
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
public class RevokeAllAccessOfUserProducer extends BaseSecuRoomProducer
{
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final SecuRoomEndpoint endpoint;

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final RevokeAllAccessOfUserConfiguration configuration;

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final ConnectionConfiguration connectionConfiguration;

	public RevokeAllAccessOfUserProducer( SecuRoomEndpoint endpoint, RevokeAllAccessOfUserConfiguration configuration )
	{
		super( endpoint );
		this.endpoint = endpoint;
		this.configuration = configuration;
		this.connectionConfiguration = endpoint.getConnectionConfiguration();
	}

	protected String findTargetDataroomId( Message message )
	{
		String id = message.getHeader( "targetDataroomId", String.class );

		if ( id == null )
		{
			id = this.configuration.getTargetDataroomId();
		}

		// A header that is present but malformed throws; it is not replaced by the configured id.
		if ( !ValidationUtil.isValidUUID( id ) )
		{
			throw new IllegalArgumentException( "Could not find valid id for dataroom. This is not a uuid: [" + id + "]" );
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

		if ( !ValidationUtil.isValidEmail( userEmail ) )
		{
			// The message shows the rejected value, and shows null when neither the header nor the
			// configuration supplied one.
			throw new IllegalArgumentException( "Could not find valid user email: [" + userEmail + "]" );
		}

		return userEmail;
	}

	@Override
	public void process( final Exchange exchange ) throws Exception
	{
		final Message message = exchange.getMessage();

		String dataroomId = findTargetDataroomId( message );
		String userEmail = findUserEmail( message );

		SecuRoomSdkFacade securoom = createSecuRoomSDKFacade( exchange );

		// The email is passed first and the dataroom id second.
		securoom.revokeAllAccessesOfUser( userEmail, dataroomId );
	}
}
