/*
 * Camel producer that deletes one SecuRoom folder per exchange. process resolves the folder UUID
 * through findUUID and rejects a value that fails UUID validation. It then calls deleteFolder on a
 * facade that the base producer builds for the exchange. Lombok generates getters for the
 * endpoint, configuration and connection fields.
 */
package com.dravanix.camel.component.securoom.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.securoom.SecuRoomEndpoint;
import com.dravanix.camel.component.securoom.configuration.DeleteFolderConfiguration;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.graphql.generated.FolderGQL;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

@Getter
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
public class DeleteFolderProducer extends BaseSecuRoomProducer {
    private final SecuRoomEndpoint endpoint;
    private final DeleteFolderConfiguration configuration;
    /**
     * Taken from the endpoint once, at construction.
     */
    private final ConnectionConfiguration connectionConfiguration;

    public DeleteFolderProducer(final SecuRoomEndpoint endpoint, final DeleteFolderConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
        this.connectionConfiguration = endpoint.getConnectionConfiguration();
    }

    /**
     * Tries to determine the UUID of the folder from either the 'folder' header, the body or the folderId option
     *
     * @param message the input message
     * @return the UUID of the folder against which the operation should be performed
     */
    protected String findUUID(final Message message) {
        // The first source that is present wins, even when it yields no usable UUID: first the
        // "folder" header, then the body, then the configured folderId.
        final Object folderHeader = message.getHeader("folder");

        if (folderHeader != null) {
            // A FolderGQL object supplies its own id, and any other header value goes through
            // Camel type conversion to String.
            if (FolderGQL.class.isAssignableFrom(folderHeader.getClass()))
                return ((FolderGQL) folderHeader).getId();
            return message.getHeader("folder", String.class);//try string
        }

        // Only consulted when the "folder" header is absent.
        final Object folderBody = message.getBody();//ok, next idea
        if (folderBody != null) {
            if (FolderGQL.class.isAssignableFrom(folderBody.getClass()))
                return message.getBody(FolderGQL.class).getId();
            return message.getBody(String.class);//treat as String
        }

        // Null when no folderId option is set; process then rejects it.
        return configuration.getFolderId();
    }

    @Override
    public void process(final Exchange exchange) throws Exception {
        final String folderUUID = findUUID(exchange.getMessage());

        // Validation runs before any SDK call, so a malformed identifier never reaches the server.
        if (!ValidationUtil.isValidUUID(folderUUID))
            throw new IllegalArgumentException("Could not extract valid uuid from message body of exchange " + exchange.getExchangeId());

        // The facade is created per exchange, so each delete uses that exchange's context.
        createSecuRoomSDKFacade(exchange).deleteFolder(folderUUID);
    }
}
