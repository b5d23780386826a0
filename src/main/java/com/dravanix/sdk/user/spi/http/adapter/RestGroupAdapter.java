/*
 * Sends group create and delete requests with the context held in userContext. createGroup
 * flattens the group's roles into one comma-separated string, adding one extra role name when
 * SECUFORMS is present. It sends that string as a request parameter along with a fixed group type,
 * while the POST body stays an empty JSON object.
 */
package com.dravanix.sdk.user.spi.http.adapter;

import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.user.api.UserConstants.DravanixUserRestApi;
import com.dravanix.sdk.user.model.DRAVANIXUserGroup;
import com.dravanix.sdk.user.model.UserGroupRole;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@AllArgsConstructor
public class RestGroupAdapter {

    /**
     * Every create sends this value as usergroupType, and the group's own group type is never read
     * here.
     */
    public static final int USER_GROUP_DEFAULT_TYPE = 30;
    public static final String SECUFORMS_IMPLICIT_ROLE = "config.group.secuforms";

    private final UserContext userContext;

    /**
     * Performs a REST call to create a new group on the server with the given parameters.
     */
    public void createGroup(DRAVANIXUserGroup newUserGroup) throws DRAVANIXException {
        String url = DravanixUserRestApi.CREATE_GROUP.compose();
        // The group's role set must be non-null. The stream is lazy, so the mapping runs only when
        // the roles are joined below.
        Stream<String> roleStream = newUserGroup.getRoles().stream().map(UserGroupRole::getAsString);
        // add implicit role if secuforms role was selected
        if (newUserGroup.getRoles().contains(UserGroupRole.SECUFORMS)) {
            // For example, roles {SECUFORMS} give SECUFORMS' string followed by
            // config.group.secuforms.
            roleStream = Stream.concat(roleStream, Stream.of(SECUFORMS_IMPLICIT_ROLE));
        }
        // An empty role set gives an empty roles string.
        String rolesString = roleStream.collect(Collectors.joining(","));

        Map<String, String> parameters = new HashMap<>();
        // A null name or description goes into the map as a null value, which HashMap accepts.
        parameters.put("groupname", newUserGroup.getName());
        parameters.put("description", newUserGroup.getDescription());
        parameters.put("roles", rolesString);
        parameters.put("usergroupType", String.valueOf(USER_GROUP_DEFAULT_TYPE));
        RequestUtil.executePost(url, "{}", parameters, userContext);
    }

    /**
     * Performs a REST call to delete an existing group from the server.
     */
    public void deleteGroup(String name) throws DRAVANIXException {
        String url = DravanixUserRestApi.DELETE_GROUP.compose();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("groupname", name);
        RequestUtil.executeDelete(url, parameters, userContext);
    }
}
