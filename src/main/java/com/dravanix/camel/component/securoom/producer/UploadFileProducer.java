/*
 * Uploads one file into a dataroom and puts the stored file in the message body. process asks the
 * UploadFileLoadingStrategyHolder singleton to build an UploadFile from the exchange and
 * configuration, and keeps its parent id. It checks the file name against the route security
 * bean's escaping, uploads with the configured file-exists strategy, and then puts the parent id
 * on both the returned DataroomFile and a "parent" header. The name check may rename the file in
 * place, so it must run before the upload call.
 */
package com.dravanix.camel.component.securoom.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.securoom.SecuRoomEndpoint;
import com.dravanix.camel.component.securoom.configuration.UploadFileConfiguration;
import com.dravanix.camel.component.securoom.strategy.file.UploadFileLoadingStrategyHolder;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;
import com.dravanix.sdk.securoom.model.file.DataroomFile;
import com.dravanix.sdk.securoom.model.file.UploadFile;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

/**
 * The SecuRoom Upload producer.
 */
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
public class UploadFileProducer extends BaseSecuRoomProducer
{
	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final SecuRoomEndpoint endpoint;

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final UploadFileConfiguration configuration;

	@Getter(onMethod_ = @SuppressFBWarnings(justification = "generated code"))
	private final ConnectionConfiguration connectionConfiguration;

	public UploadFileProducer( SecuRoomEndpoint endpoint, UploadFileConfiguration configuration )
	{
		super( endpoint );
		this.endpoint = endpoint;
		this.configuration = configuration;
		this.connectionConfiguration = endpoint.getConnectionConfiguration();
	}

	/**
	 * Take the name of the given file and check whether it contains invalid characters. If so check if escaped characters are allowed and then escape them or
	 * simply throw an exception because of them.
	 * 
	 * @param file
	 *            the file whose name is checked and, if allowed, replaced by the escaped name
	 */
	private void checkAndResolveFileName( UploadFile file )
	{
		String fileNameInput = file.getName();

		// Unlike the name filter when finding children, a missing or empty name is an error here.
		// A name made only of spaces passes this check and goes on to escaping.
		if ( fileNameInput == null || fileNameInput.isEmpty() )
		{
			throw new IllegalArgumentException( "The fileName can not be undefined" );
		}

		String saveFileName = findRouteSecurityBean().escapeFileNameForInvalidCharacters( fileNameInput );

		// If escaping leaves the name unchanged, the file is used as it is; otherwise the
		// configuration decides between renaming and failing.
		if ( !saveFileName.equals( fileNameInput ) )
		{
			// check whether escaped characters are allowed
			if ( this.configuration.isEscapeInvalidCharacters() )
			{
				// escaped characters are allowed -> replace the fileName
				file.setName( saveFileName );
			}
			else
			{
				// escaped characters are not allowed -> throw exception
				throw new IllegalArgumentException( "The fileName \"" + fileNameInput
						+ "\" contained invalid characters and can thus not be uploaded to the SecuTransfer server" );
			}
		}
	}

	/**
	 * Gets the loading Strategy Holder of files.
	 * 
	 * @return the {@link UploadFileLoadingStrategyHolder} (singleton)
	 */
	protected UploadFileLoadingStrategyHolder getUploadFileLoadingStrategyHolder()
	{
		// Protected so that a subclass can override it and supply another holder.
		return UploadFileLoadingStrategyHolder.getInstance();
	}

	@Override
	public void process( final Exchange exchange ) throws Exception
	{
		final Message message = exchange.getMessage();

		// get the uploadFileLoadingStrategy
		UploadFile uploadFile = getUploadFileLoadingStrategyHolder().findFile( exchange, this.configuration );
		// Read before the upload, because the DataroomFile returned by the SDK is given this value
		// afterwards.
		String parentId = uploadFile.getParentId();

		// If the file name contains invalid characters check whether escape characters are allowed. If so escape them else throw exception
		checkAndResolveFileName( uploadFile );

		// upload file to secuRoom
		SecuRoomSdkFacade securoom = createSecuRoomSDKFacade( exchange );

		// The configured file-exists strategy is passed to the SDK unchanged.
		DataroomFile dataroomFile = securoom.uploadFile( uploadFile, this.configuration.getFileExistsStrategy() );
		// add the parentId to the dataroom file
		dataroomFile.setParentId( parentId );

		// The same parent id is set as a header, so routes can read it without unpacking the body.
		message.setHeader( "parent", parentId );

		// output the result in the secuRoom model
		message.setBody( dataroomFile );

	}
}
