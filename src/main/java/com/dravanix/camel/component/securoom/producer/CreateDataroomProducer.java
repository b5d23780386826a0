/*
 * Creates a dataroom and replaces the message body with the facade's result. The name comes from
 * the name header, then the body as a String, then the configuration. It must survive the
 * RouteSecurityBean's escaping unchanged unless escapeInvalidCharacters allows the escaped form.
 * Encryption comes from the encrypted header, else the configuration.
 */
package com.dravanix.camel.component.securoom.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.securoom.SecuRoomEndpoint;
import com.dravanix.camel.component.securoom.configuration.CreateDataroomConfiguration;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
@Getter
public class CreateDataroomProducer extends BaseSecuRoomProducer {

    private final SecuRoomEndpoint endpoint;
    private final CreateDataroomConfiguration configuration;
    private final ConnectionConfiguration connectionConfiguration;

    public CreateDataroomProducer(SecuRoomEndpoint endpoint, CreateDataroomConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
        this.connectionConfiguration = endpoint.getConnectionConfiguration();
    }

    /**
     * Null or empty names fail first. Any difference between the escaped and the original name
     * counts as invalid: with the flag on the escaped name is used, and with it off the call
     * throws.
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
     * The configured name is reached only when there is no header and the body converts to null,
     * so any body that converts to a String is used as the name.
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

    protected boolean isEncrypted(Message message) {
        // A Boolean header keeps "absent" apart from false, so an explicit false overrides a
        // configured true.
        Boolean encrypted = message.getHeader("encrypted", Boolean.class);
        if (encrypted != null) {
            return encrypted;
        }
        return configuration.isEncrypted();
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        Message message = exchange.getMessage();
        String name = findName(message);
        name = checkAndResolveFolderName(name);
        SecuRoomSdkFacade sdkFacade = createSecuRoomSDKFacade(exchange);
        message.setBody(sdkFacade.createDataroom(name, isEncrypted(message)));
    }

}
