/*
 * Camel producer that replaces the message body with a download-file object for one SecuRoom file.
 * process resolves the file UUID through findUUID and validates it. It then builds the download
 * file from that UUID, the server URI from the configuration, and the user that the connection
 * configuration holds for that URI and user identifier. No facade is created, so the body only
 * describes the download for a later step.
 */
package com.dravanix.camel.component.securoom.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.securoom.SecuRoomEndpoint;
import com.dravanix.camel.component.securoom.configuration.DownloadFileConfiguration;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.securoom.api.FileFactory;
import com.dravanix.sdk.securoom.model.file.DataroomFile;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

@Getter
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
public class DownloadFileProducer extends BaseSecuRoomProducer {
    private final SecuRoomEndpoint endpoint;
    private final DownloadFileConfiguration configuration;
    /**
     * Taken from the endpoint once, at construction.
     */
    private final ConnectionConfiguration connectionConfiguration;

    public DownloadFileProducer(final SecuRoomEndpoint endpoint, final DownloadFileConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
        this.connectionConfiguration = endpoint.getConnectionConfiguration();
    }

    /**
     * Tries to determine the UUID of the file from either the 'fileId' header, the body or the fileId option
     *
     * @param message the input message
     * @return the UUID of the file against which the operation should be performed
     */
    protected String findUUID(final Message message) {
        // Unlike the delete producer, the header read here is "fileId", though it may still carry
        // a whole DataroomFile. Sources are tried in order: that header, then the body, then the
        // configured fileId.
        final Object fileIdHeader = message.getHeader("fileId");

        if (fileIdHeader != null) {
            if (DataroomFile.class.isAssignableFrom(fileIdHeader.getClass()))
                return ((DataroomFile) fileIdHeader).getId();
            // Any non-DataroomFile header value goes through Camel type conversion to String.
            return message.getHeader("fileId", String.class);//try string
        }

        // Only consulted when the "fileId" header is absent.
        final Object fileIdBody = message.getBody();//ok, next idea
        if (fileIdBody != null) {
            if (DataroomFile.class.isAssignableFrom(fileIdBody.getClass()))
                return message.getBody(DataroomFile.class).getId();
            // A plain UUID string in the body is used as is, after conversion to String.
            return message.getBody(String.class);//treat as String
        }

        // Null when no fileId option is set; process then rejects it.
        return configuration.getFileId();
    }

    @Override
    public void process(final Exchange exchange) throws Exception {
        final Message message = exchange.getMessage();
        final String fileUUID = findUUID(message);

        // Validation runs before anything else, so the body stays unchanged when no valid UUID is
        // found.
        if (!ValidationUtil.isValidUUID(fileUUID))
            throw new IllegalArgumentException("Could not extract valid uuid from message body of exchange " + exchange.getExchangeId());

        // The server URI comes from this producer's configuration, and that same URI both selects
        // the user and is stored in the download file.
        final URI serverUri = configuration.getServerUri();
        final String userIdentifier = configuration.getUserIdentifier();

        // Overwrites whatever the body held before, including a DataroomFile the UUID may have
        // come from.
        message.setBody(FileFactory.createDownloadFile(fileUUID,
                connectionConfiguration.findUserForURI(serverUri, userIdentifier), serverUri));
    }
}
