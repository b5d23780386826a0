/*
 * Releases all pending access keys through the SDK facade and reports how many were released. The
 * message body is left as it is. The count is written as a long into the dravanixV3ReleasedCount
 * header, so later route steps read the outcome from that header rather than from the body.
 */
package com.dravanix.camel.component.securoom.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.securoom.SecuRoomEndpoint;
import com.dravanix.camel.component.securoom.configuration.SecuPassV3ReleaseConfiguration;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;

/**
 * The SecuRoom producer releasing pending access keys.
 */
public class SecuPassV3ReleaseProducer extends BaseSecuRoomProducer
{
	/**
	 * Public so that routes can read the count header through this constant instead of repeating
	 * the string.
	 */
	public static final String KEYS_RELEASED_HEADER = "ftapiV3ReleasedCount";

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final SecuRoomEndpoint endpoint;

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final SecuPassV3ReleaseConfiguration configuration;

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final ConnectionConfiguration connectionConfiguration;

	public SecuPassV3ReleaseProducer( SecuRoomEndpoint endpoint, SecuPassV3ReleaseConfiguration configuration )
	{
		super( endpoint );
		this.endpoint = endpoint;
		this.configuration = configuration;
		this.connectionConfiguration = endpoint.getConnectionConfiguration();
	}

	@Override
	public void process( final Exchange exchange ) throws Exception
	{
		// get secuRoom sdk from BaseSecuRoomProducer
		SecuRoomSdkFacade securoom = createSecuRoomSDKFacade( exchange );
		long countReleasedKeys = securoom.releasePendingAccessKeys();
		// Set on getMessage, so the header belongs to the message that goes on along the route.
		exchange.getMessage().setHeader( KEYS_RELEASED_HEADER, countReleasedKeys );
	}
}
