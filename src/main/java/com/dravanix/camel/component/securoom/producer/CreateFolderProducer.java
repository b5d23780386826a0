/*
 * Creates a folder under a parent and replaces the message body with the facade's result. The name
 * is taken from the name header, then the body as a String, then the configuration, and is checked
 * against the RouteSecurityBean's escaping. The parent id comes from the parentId header or the
 * configuration and must be a UUID when set.
 */
package com.dravanix.camel.component.securoom.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.securoom.SecuRoomEndpoint;
import com.dravanix.camel.component.securoom.configuration.CreateFolderConfiguration;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
@Getter
public class CreateFolderProducer extends BaseSecuRoomProducer {

    private final SecuRoomEndpoint endpoint;
    private final CreateFolderConfiguration configuration;
    private final ConnectionConfiguration connectionConfiguration;

    public CreateFolderProducer(SecuRoomEndpoint endpoint, CreateFolderConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
        this.connectionConfiguration = endpoint.getConnectionConfiguration();
    }

    /**
     * Rejects null or empty names. If escaping changes the name at all, the escaped name is
     * returned when escapeInvalidCharacters is on; otherwise the call throws.
     */
    protected String checkAndResolveFolderName(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("The name can not be undefined");
        }
        String escaped = findRouteSecurityBean().escapeFileNameForInvalidCharacters(name);

        if (!escaped.equals(name)) {
            if (configuration.isEscapeInvalidCharacters()) {
                return escaped;
            }
            throw new IllegalArgumentException("The name \"" + name + "\" contained invalid characters and can thus not be uploaded to the SecuTransfer server");
        }
        return name;
    }

    /**
     * Any body that converts to a String wins over the configured name.
     */
    protected String findName(Message message) {
        String name = message.getHeader("name", String.class);
        if (name != null) {
            return name;
        }
        String body = message.getBody(String.class);
        if (body != null) {
            return body;
        }
        return configuration.getName();
    }

    protected String findParentId(Message message) {
        String parentId = message.getHeader("parentId", String.class);
        if (parentId == null) {
            parentId = configuration.getParentId();
        }
        // Only a non-null id is validated; null is passed on to createFolder.
        if (parentId != null && !ValidationUtil.isValidUUID(parentId)) {
            throw new IllegalArgumentException("Could not find valid id for the parent. This is not a uuid: [" + parentId + "]");
        }
        return parentId;
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        Message message = exchange.getMessage();
        String name = findName(message);
        // The parent id is validated before the name is checked, so a bad parent id is reported
        // even when the name is also invalid. Both checks run before the facade is built.
        String parentId = findParentId(message);
        name = checkAndResolveFolderName(name);
        SecuRoomSdkFacade sdkFacade = createSecuRoomSDKFacade(exchange);
        message.setBody(sdkFacade.createFolder(parentId, name));
    }

}
