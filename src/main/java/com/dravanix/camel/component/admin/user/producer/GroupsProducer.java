/*
 * Reconciles a user's group memberships with the groups listed in the message body. It loads the
 * stored user through the SDK facade and works out which requested groups are missing and which
 * current groups were not requested. It adds and removes only those groups and then puts the
 * result back into the body. Groups present on both sides are never touched.
 */
package com.dravanix.camel.component.admin.user.producer;

import com.dravanix.camel.component.admin.user.UserAdminEndpoint;
import com.dravanix.camel.component.admin.user.configuration.GroupsConfiguration;
import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.user.api.UserSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

/**
 * The Groups producer.
 */
public class GroupsProducer extends BaseUserProducer {

    @Getter
    private final UserAdminEndpoint endpoint;
    @Getter
    private final GroupsConfiguration configuration;
    @Getter
    private final ConnectionConfiguration connectionConfiguration;

    @SuppressFBWarnings(
        value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
    public GroupsProducer(UserAdminEndpoint endpoint, GroupsConfiguration configuration) {
        super(endpoint);
        this.endpoint = endpoint;
        this.configuration = configuration;
        connectionConfiguration = endpoint.getConnectionConfiguration();
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        Message message = exchange.getMessage();
        UserDTO user = message.getMandatoryBody(UserDTO.class);
        UserSdkFacade userSdkFacade = createUserSdkFacade(exchange);
        UserDTO currentUser = userSdkFacade.loadUser(user);
        // Both lists are copied into new ArrayLists, so the retainAll and removeAll calls below
        // never change the DTOs' own lists.
        List<String> currentGroups = new ArrayList<>(currentUser.getUserGroupNames());

        List<String> requestedGroups = new ArrayList<>(user.getUserGroupNames());
        List<String> commonGroups = new ArrayList<>(requestedGroups);
        // After this call, commonGroups holds the groups that are both requested and current. For
        // example, current [a, b] and requested [b, c] give common [b], so only c is added and
        // only a is removed.
        commonGroups.retainAll(currentGroups);

        currentGroups.removeAll(commonGroups);
        requestedGroups.removeAll(commonGroups);

        for (String groupName : requestedGroups) {
            user = userSdkFacade.addUserToGroup(currentUser, groupName);
        }
        for (String groupName : currentGroups) {
            user = userSdkFacade.removeUserFromGroup(currentUser, groupName);
        }

        // If the lists already match, no SDK call is made and the original body stays. Otherwise
        // the body is the user returned by the last removal, or by the last addition when nothing
        // was removed.
        message.setBody(user);
    }
}
