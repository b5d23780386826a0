/*
 * Assigns an access role to a set of users on a folder or dataroom. The target id, the
 * comma-separated user emails and the role name are each read from a message header first and fall
 * back to the endpoint configuration. The target id must be a UUID and every email must pass
 * validation, otherwise IllegalArgumentException is thrown. The resolved values, which may be null
 * when neither source sets them, go to a facade created for the exchange.
 */
package com.dravanix.camel.component.securoom.producer;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.securoom.SecuRoomEndpoint;
import com.dravanix.camel.component.securoom.configuration.AssignAccessRoleConfiguration;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;
import com.dravanix.sdk.securoom.model.accessrole.AccessRoleName;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
@Getter
public class AssignAccessRoleProducer extends BaseSecuRoomProducer {

    private final SecuRoomEndpoint endpoint;
    private final AssignAccessRoleConfiguration configuration;
    private final ConnectionConfiguration connectionConfiguration;

    public AssignAccessRoleProducer(SecuRoomEndpoint endpoint, AssignAccessRoleConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
        this.connectionConfiguration = endpoint.getConnectionConfiguration();
    }

    /**
     * The accessRoleName header wins over the configured name. The result is null when both are
     * unset; otherwise the name is converted with AccessRoleName.from.
     */
    protected AccessRoleName findAccessRoleName(Message message) {
        String accessRoleName = message.getHeader("accessRoleName", String.class);
        if (accessRoleName == null) {
            accessRoleName = configuration.getAccessRoleName();
        }
        if (accessRoleName == null) {
            return null;
        }
        return AccessRoleName.from(accessRoleName);
    }

    /**
     * Reads the parentId header, the same name CreateFolderProducer uses. The UUID check runs only
     * for non-null ids, so null is returned as is.
     */
    protected String findTargetId(Message message) {
        String folderId = message.getHeader("parentId", String.class);
        if (folderId == null) {
            folderId = configuration.getTargetFolderOrDataroomId();
        }
        if (folderId != null && !ValidationUtil.isValidUUID(folderId)) {
            throw new IllegalArgumentException("Could not find valid id for a parent. This is not a uuid: [" + folderId + "]");
        }
        return folderId;
    }

    protected List<String> findUserEmails(Message message) {
        String userEmails = message.getHeader("userEmails", String.class);
        if (userEmails == null) {
            userEmails = configuration.getUserEmails();
        }
        if (userEmails == null) {
            return null;
        }
        // Split on commas with no trimming, so "x, y" yields "x" and " y" with its leading space,
        // each checked as given. All invalid entries are collected and reported together.
        List<String> emails = Arrays.stream(userEmails.split(",")).toList();
        List<String> invalidEmails = emails.stream().filter(e -> !ValidationUtil.isValidEmail(e)).toList();
        if (!invalidEmails.isEmpty()) {
            throw new IllegalArgumentException("Contains an invalid email address: [" + invalidEmails + "]");
        }
        return emails;
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        Message message = exchange.getMessage();

        // All inputs are resolved and validated before the facade is built, so bad input fails
        // without a remote call.
        String targetId = findTargetId(message);
        List<String> userEmails = findUserEmails(message);
        AccessRoleName accessRoleName = findAccessRoleName(message);

        SecuRoomSdkFacade secuRoomSDKFacade = createSecuRoomSDKFacade(exchange);
        secuRoomSDKFacade.assignAccessRole(accessRoleName, userEmails, targetId);
    }

}
