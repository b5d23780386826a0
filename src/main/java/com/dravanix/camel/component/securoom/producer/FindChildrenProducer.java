/*
 * Lists the children of a parent in a dataroom, optionally filtered by name. process resolves the
 * parent id and the name filter from headers or the configuration, runs the filter through the
 * route security bean's escaping, and then asks the SDK facade for either only downloadable
 * children or all children, as the configuration decides. The returned object replaces the message
 * body. The parent id may be null; only a non-null value has to be a UUID.
 */
package com.dravanix.camel.component.securoom.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.securoom.SecuRoomEndpoint;
import com.dravanix.camel.component.securoom.configuration.FindChildrenConfiguration;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.commons.lang3.StringUtils;

/**
 * The SecuRoom find children producer.
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
public class FindChildrenProducer extends BaseSecuRoomProducer
{
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final SecuRoomEndpoint endpoint;

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final FindChildrenConfiguration configuration;

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final ConnectionConfiguration connectionConfiguration;

	public FindChildrenProducer( SecuRoomEndpoint endpoint, FindChildrenConfiguration configuration )
	{
		super( endpoint );
		this.endpoint = endpoint;
		this.configuration = configuration;
		this.connectionConfiguration = endpoint.getConnectionConfiguration();
	}

	/**
	 * Take the given contentName and check whether it contains invalid characters. If so check if escaped characters are allowed and then escape them or
	 * simply throw an exception because of them.
	 * 
	 * @param contentNameInput
	 *            the file name to check and make save
	 * @return the file name that is save to use with the endpoint
	 */
	protected String checkAndResolveContentName( String contentNameInput )
	{
		// Null, empty and whitespace-only filters skip escaping and are passed on as they are.
		if ( StringUtils.isBlank( contentNameInput ) )
		{
			return contentNameInput;
		}

		String saveContentName = findRouteSecurityBean().escapeFileNameForInvalidCharacters( contentNameInput );
		// Escaping is used here to detect bad characters. If it changes nothing, the original
		// string is returned; if it changes something, the configuration decides between using the
		// escaped form and failing.
		if ( !saveContentName.equals( contentNameInput ) )
		{
			if ( this.configuration.isEscapeInvalidCharacters() )
			{
				return saveContentName;
			}
			else
			{
				throw new IllegalArgumentException( "The contentNameFilter \"" + contentNameInput
						+ "\" contained invalid characters and can thus not be send to the SecuTransfer server" );
			}
		}

		return contentNameInput;
	}

	/**
	 * Find the content name from the configuration. The name can be overridden by the message headers.
	 * 
	 * @param message
	 *            the message may contain the fileNameFilter header to override the file name filter in the configuration.
	 * @return the content name in the message or the content name in the configuration.
	 */
	protected String findContentName( Message message )
	{
		String contentName = message.getHeader( "fileNameFilter", String.class );

		// A header of "" is non-null, so it overrides the configured filter;
		// checkAndResolveContentName then passes it on unchanged because it is blank.
		if ( contentName != null )
		{
			return contentName;
		}
		return this.configuration.getFileNameFilter();
	}

	/**
	 * Find the parent id from the configuration. The id can be overridden by the message headers.
	 * 
	 * @param message
	 *            the message may contain the parentId header to override the parentId in the configuration.
	 * @return the parentId in the message or the parentId.
	 */
	protected String findParentId( Message message )
	{
		String parentId = message.getHeader( "parentId", String.class );

		if ( parentId == null )
		{
			parentId = this.configuration.getParentId();
		}

		// A null parent id is allowed and passed to the SDK as null; only a value that is present
		// must be a UUID.
		if ( parentId != null && !ValidationUtil.isValidUUID( parentId ) )
		{
			throw new IllegalArgumentException( "Could not find valid id for the parent. This is not a uuid: [" + parentId + "]" );
		}

		return parentId;
	}

	@Override
	public void process( final Exchange exchange ) throws Exception
	{
		final Message message = exchange.getMessage();

		String parentId = findParentId( message );
		String contentName = findContentName( message );
		// Runs after findContentName so that a filter from a header gets the same check as one
		// from the configuration.
		contentName = checkAndResolveContentName( contentName );

		SecuRoomSdkFacade securoom = createSecuRoomSDKFacade( exchange );

		// isOnlyDownloadableFiles chooses which SDK call runs; both receive the same parent id and
		// filter.
		Object children = ( this.configuration.isOnlyDownloadableFiles() ) ? securoom.findDownloadableChildren( parentId, contentName ) : securoom.findAllChildren( parentId, contentName );

		message.setBody( children );
	}
}
