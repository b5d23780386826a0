/*
 * Lists the access roles assigned to a target that may be either a folder or a dataroom. The
 * target id comes from the targetDataroomOrFolderId header, or else from the configuration, and
 * must be a UUID. process tries the folder lookup first and, if the SDK throws DRAVANIXException,
 * retries the same id as a dataroom. The resulting list replaces the body of the in message.
 */
package com.dravanix.camel.component.securoom.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.securoom.SecuRoomEndpoint;
import com.dravanix.camel.component.securoom.configuration.FindAccessRolesConfiguration;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import lombok.Getter;

import org.apache.camel.Exchange;

/**
 * The SecuRoom producer listing the access roles of a dataroom or folder.
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
public class FindAccessRolesProducer extends BaseSecuRoomProducer
{
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final SecuRoomEndpoint endpoint;

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final FindAccessRolesConfiguration configuration;

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final ConnectionConfiguration connectionConfiguration;

	public FindAccessRolesProducer( SecuRoomEndpoint endpoint, FindAccessRolesConfiguration configuration )
	{
		super( endpoint );
		this.endpoint = endpoint;
		this.configuration = configuration;
		this.connectionConfiguration = endpoint.getConnectionConfiguration();
	}

	protected String findTargetDataroomOrFolderId( Exchange exchange )
	{
		String id = exchange.getIn().getHeader( "targetDataroomOrFolderId", String.class );

		if ( id == null )
		{
			id = this.configuration.getTargetDataroomOrFolderId();
		}

		// The check applies whichever source gave the id, so a malformed header is rejected rather
		// than replaced by the configured id.
		if ( !ValidationUtil.isValidUUID( id ) )
		{
			throw new IllegalArgumentException( "Could not find valid id for dataroom or folder. This is not a uuid: [" + id + "]" );
		}

		return id;
	}

	@Override
	public void process( final Exchange exchange ) throws Exception
	{
		SecuRoomSdkFacade securoom = createSecuRoomSDKFacade( exchange );

		String id = findTargetDataroomOrFolderId( exchange );

		List<?> accessRoles;
		// Any DRAVANIXException from the folder call, not only a not-found case, leads to the
		// dataroom call. An exception from that second call goes on to the route.
		try
		{
			// First check if the id references a folder
			accessRoles = securoom.listAccessRolesAssignedForFolderV2( id );
		}
		catch ( DRAVANIXException e )
		{
			// Folder was not found -> try dataroom
			accessRoles = securoom.listAccessRolesAssignedForDataroomV2( id );
		}
		// Whichever call succeeded, its list becomes the body; the exchange does not record
		// whether the id named a folder or a dataroom.
		exchange.getIn().setBody( accessRoles );
	}
}
