/*
 * Fetches one page of file activities for a dataroom and puts the result in the message body.
 * Three finder methods each take a header value first, fall back to the configuration, and then
 * validate it: the dataroom id must be a UUID, the page must not be negative and the page size
 * must be above zero. process gathers all three before the SDK facade is created, so bad input
 * fails before any SDK call. It then builds an ascending page request and passes it to the facade.
 */
package com.dravanix.camel.component.securoom.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.securoom.SecuRoomEndpoint;
import com.dravanix.camel.component.securoom.configuration.FileActivityReportForDataroomConfiguration;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.graphql.generated.PageInputGQL;
import com.dravanix.sdk.graphql.generated.SortDirectionGQL;
import com.dravanix.sdk.graphql.generated.SortInputGQL;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

/**
 * The SecuRoom file activity report producer for a dataroom.
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
public class FileActivityReportForDataroomProducer extends BaseSecuRoomProducer
{
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final SecuRoomEndpoint endpoint;

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final FileActivityReportForDataroomConfiguration configuration;

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final ConnectionConfiguration connectionConfiguration;

	public FileActivityReportForDataroomProducer( SecuRoomEndpoint endpoint, FileActivityReportForDataroomConfiguration configuration )
	{
		super( endpoint );
		this.endpoint = endpoint;
		this.configuration = configuration;
		this.connectionConfiguration = endpoint.getConnectionConfiguration();
	}

	protected String findDataroomId( Exchange exchange )
	{
		String id = exchange.getIn().getHeader( "dataroomId", String.class );

		// Only a missing header falls back to the configuration; a header that is present but
		// malformed is rejected, not replaced.
		if ( id == null )
		{
			id = this.configuration.getDataroomId();
		}

		if ( !ValidationUtil.isValidUUID( id ) )
		{
			throw new IllegalArgumentException( "Could not find valid id for dataroom. This is not a uuid: [" + id + "]" );
		}

		return id;
	}

	protected int findPaginationPage( Exchange exchange )
	{
		Integer pageInput = exchange.getIn().getHeader( "paginationPage", Integer.class );
		if ( pageInput == null )
		{
			pageInput = this.configuration.getPaginationPage();
		}

		// Page 0 is accepted, while -1 throws.
		if ( pageInput < 0 )
		{
			throw new IllegalArgumentException( "Pagination page must not be negative: [" + pageInput + "]" );
		}

		return pageInput;
	}

	protected int findPaginationPageSize( Exchange exchange )
	{
		Integer pageSize = exchange.getIn().getHeader( "paginationPageSize", Integer.class );
		if ( pageSize == null )
		{
			pageSize = this.configuration.getPaginationPageSize();
		}

		// Both 0 and negative sizes throw. A header value of 0 is not replaced by the configured
		// size; it overrides the configured size and then fails.
		if ( pageSize <= 0 )
		{
			throw new IllegalArgumentException( "Pagination page size must be greater than zero: [" + pageSize + "]" );
		}

		return pageSize;
	}

	@Override
	public void process( final Exchange exchange ) throws Exception
	{
		final Message message = exchange.getMessage();

		String dataroomId = findDataroomId( exchange );
		int pageNumber = findPaginationPage( exchange );
		int pageSize = findPaginationPageSize( exchange );

		// Only the sort direction is set; no sort field is named here.
		SortInputGQL sort = SortInputGQL.builder()
				.setDirection( SortDirectionGQL.ASC )
				.build();

		PageInputGQL page = PageInputGQL.builder()
				.setPage( pageNumber )
				.setSize( pageSize )
				.setSort( sort )
				.build();

		// Created only after all three inputs have passed validation.
		SecuRoomSdkFacade securoom = createSecuRoomSDKFacade( exchange );

		message.setBody( securoom.getFileActivitiesForDataroom( dataroomId, page ) );
	}
}
