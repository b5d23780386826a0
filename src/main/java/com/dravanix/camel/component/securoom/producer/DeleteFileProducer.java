/*
 * Camel producer that deletes one SecuRoom file per exchange. process resolves the file UUID
 * through findUUID and rejects a value that fails UUID validation. It then calls deleteFile on a
 * facade that the base producer builds for the exchange. Lombok generates getters for the
 * endpoint, configuration and connection fields.
 */
package com.dravanix.camel.component.securoom.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.securoom.SecuRoomEndpoint;
import com.dravanix.camel.component.securoom.configuration.DeleteFileConfiguration;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.securoom.model.file.DataroomFile;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

/**
 * Producer that deletes a file in SecuRoom
 */
@Getter
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
public class DeleteFileProducer extends BaseSecuRoomProducer {

    private final SecuRoomEndpoint endpoint;
    private final DeleteFileConfiguration configuration;
    /**
     * Taken from the endpoint once, at construction.
     */
    private final ConnectionConfiguration connectionConfiguration;

    public DeleteFileProducer(final SecuRoomEndpoint endpoint, final DeleteFileConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
        this.connectionConfiguration = endpoint.getConnectionConfiguration();
    }

    /**
     * Tries to determine the UUID of the file from either the 'file' header, the body or the fileId option
     *
     * @param message the input message
     * @return the UUID of the file against which the operation should be performed
     */
    protected String findUUID(final Message message) {
        // The first source that is present wins, even when it yields no usable UUID: first the
        // "file" header, then the body, then the configured fileId.
        final Object fileHeader = message.getHeader("file");

        if (fileHeader != null) {
            // A DataroomFile supplies its own id, and any other header value goes through Camel
            // type conversion to String.
            if (DataroomFile.class.isAssignableFrom(fileHeader.getClass()))
                return ((DataroomFile) fileHeader).getId();
            return message.getHeader("file", String.class);//try string
        }

        // Only consulted when the "file" header is absent.
        final Object fileBody = message.getBody();//ok, next idea
        if (fileBody != null) {
            if (DataroomFile.class.isAssignableFrom(fileBody.getClass()))
                return message.getBody(DataroomFile.class).getId();
            return message.getBody(String.class);//treat as String
        }

        // Null when no fileId option is set; process then rejects it.
        return configuration.getFileId();
    }

    @Override
    public void process(final Exchange exchange) throws Exception {
        final String fileUUID = findUUID(exchange.getMessage());

        // Validation runs before any SDK call, so a malformed identifier never reaches the server.
        if (!ValidationUtil.isValidUUID(fileUUID))
            throw new IllegalArgumentException("Could not extract valid uuid from message body of exchange " + exchange.getExchangeId());

        // The facade is created per exchange, so each delete uses that exchange's context.
        createSecuRoomSDKFacade(exchange).deleteFile(fileUUID);
    }
}
