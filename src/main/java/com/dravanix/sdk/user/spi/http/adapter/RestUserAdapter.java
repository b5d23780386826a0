/*
 * Calls the user REST endpoints with the context held in userContext. Each method composes a path
 * from DravanixUserRestApi and sends the request through RequestUtil with that context. Where a user
 * comes back, the response body goes to UserSDKObjectMapper. An error node in the body surfaces as
 * the DRAVANIXException that mapper throws. A body that cannot be read is reported as
 * DRAVANIXConnectionException with NO_RETURN_BODY and a message naming the request's target.
 */
package com.dravanix.sdk.user.spi.http.adapter;

import static com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException.ExceptionType.NO_RETURN_BODY;

import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXInterruptException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.base.model.DRAVANIXUser;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.client.ResponseWrapper;
import com.dravanix.sdk.base.spi.BaseSDKObjectMapper;
import com.dravanix.sdk.user.api.UserConstants.DravanixUserRestApi;
import com.dravanix.sdk.user.model.UserState;
import com.dravanix.sdk.user.model.command.ChangePasswordCommand;
import com.dravanix.sdk.user.spi.http.UserSDKObjectMapper;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@SuppressFBWarnings(value = {"MRC_METHOD_RETURNS_CONSTANT", "DCN_NULLPOINTER_EXCEPTION"}, justification = "MRC_METHOD_RETURNS_CONSTANT: To stay consistent with other methods, that create an uri path, we just return the required string. It is more readable that way,DCN_NULLPOINTER_EXCEPTION: We need to explicitly catch NPE here, as that can be thrown by the mapper")
@AllArgsConstructor
public class RestUserAdapter {

    // Passed unchanged to every RequestUtil call, and final, so one adapter always works with one
    // context.
    private final UserContext userContext;

    // PUTs an empty JSON object to the path built from uuid and groupName, then returns the user
    // parsed from the reply.
    public DRAVANIXUser addUserToGroup(String uuid, String groupName) throws DRAVANIXException {

        ResponseWrapper responseWrapper = RequestUtil.executePutReturnResponse(
                DravanixUserRestApi.DRAVANIX_USER_UUID_GROUP_NAME_ADD.compose(uuid, groupName),
                "{}",
                this.userContext);
        try {
            // An IOException from reading the body and a NullPointerException, which the class
            // annotation says the mapper can throw, are both reported as NO_RETURN_BODY. This
            // message carries no cause.
            return UserSDKObjectMapper.mapStringToDRAVANIXUser(responseWrapper.bodyString());
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(NO_RETURN_BODY,
                    "Could not add user [" + uuid + "] to group " + groupName);
        }
    }

    // Sends UserState(enable) serialized in BaseSDKObjectMapper's wrapper format. No reply is
    // read, so success only means that RequestUtil threw nothing.
    public void changeUserEnabled(String uuid, boolean enable) throws DRAVANIXException {
        RequestUtil.executePut(DravanixUserRestApi.DRAVANIX_USER_UUID_STATE.compose(uuid),
                BaseSDKObjectMapper.mapObjectToStringWithWrapper(new UserState(enable)),
                userContext);
    }

    // The path takes no uuid, and both passwords travel in the JSON body with an empty parameter
    // map.
    public void changeUserPassword(String oldPassword, String newPassword) throws DRAVANIXException {

        String changePasswordUrl = DravanixUserRestApi.DRAVANIX_USER_CHANGE_PASSWORD.compose();
        String changePasswordCommand = BaseSDKObjectMapper
                .mapObjectToStringWithWrapper(new ChangePasswordCommand(oldPassword, newPassword));
        RequestUtil.executePost(changePasswordUrl, changePasswordCommand, Collections.emptyMap(), userContext);
    }

    // Serializing the user can fail with GenericDRAVANIXException before any request is sent.
    public DRAVANIXUser createDravanixUser(DRAVANIXUser user) throws GenericDRAVANIXException, DRAVANIXConnectionException, DRAVANIXInterruptException {
        String createUserPath = DravanixUserRestApi.DRAVANIX_USER_CREATE.compose();

        ResponseWrapper responseWrapper = RequestUtil.executePostReturnResponse(createUserPath,
                UserSDKObjectMapper.mapDRAVANIXUserToString(user),
                userContext);

        // Unlike the other reads, this catch also takes DRAVANIXException, so an error node in the
        // reply is rethrown as DRAVANIXConnectionException with the mapper's exception kept as the
        // cause.
        try {
            return UserSDKObjectMapper.mapStringToDRAVANIXUser(responseWrapper.bodyString());
        } catch (NullPointerException | DRAVANIXException | IOException e) {
            throw new DRAVANIXConnectionException(NO_RETURN_BODY,
                    "Api call to create a user could not be completed successfully", e);
        }
    }

    // Returns the user that the server sends back in the DELETE reply. An error node propagates as
    // the mapper's DRAVANIXException.
    public DRAVANIXUser deleteDravanixUserByUuid(String uuid) throws DRAVANIXException {
        String deletePath = DravanixUserRestApi.DRAVANIX_USER_UUID_DELETE.compose(uuid);
        ResponseWrapper response = RequestUtil.executeDeleteReturnResponse(deletePath, userContext);
        try {
            return UserSDKObjectMapper.mapStringToDRAVANIXUser(response.bodyString());
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(NO_RETURN_BODY,
                    "Could not delete user with uuid: [" + uuid + "]");
        }
    }

    // DELETE with no parameters, and any reply body is ignored.
    public void deleteSecuPassForUserByUuid(String uuid) throws DRAVANIXException {
        RequestUtil.executeDelete(DravanixUserRestApi.SECUPASS_DELETE.compose(uuid), Collections.emptyMap(), userContext);
    }

    /**
     * Force the user with the given uuid to change his password on the next login
     */
    public void forceUserPasswordChange(String uuid) throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        // Empty JSON body and no parameters, so the uuid in the path is the only input.
        RequestUtil.executePost(DravanixUserRestApi.DRAVANIX_USER_UUID_FORCE_PASSWORD_CHANGE.compose(uuid),
                "{}", // no data needed
                Collections.emptyMap(),
                userContext);
    }

    /**
     * Calls the server to handle an unknown password for the user with the given uuid.
     */
    public void handleUnknownPasswordForUser(String uuid) throws DRAVANIXConnectionException, DRAVANIXInterruptException {
        // Same request shape as forceUserPasswordChange; only the endpoint differs.
        RequestUtil.executePost(DravanixUserRestApi.DRAVANIX_USER_UUID_HANDLE_UNKNOWN_PASSWORD.compose(uuid),
                "{}", // no data needed
                Collections.emptyMap(),
                userContext);
    }

    /**
     * Calls the server to retrieve all user data (extended) of the user associated with the current token context.
     *
     * @return The extended user of the current token context
     */
    public DRAVANIXUser loadAllUserDataForCurrentUser() throws DRAVANIXException {
        // The path takes no argument, so the result depends only on userContext. The failure
        // message reads the identifier from userContext's user.
        String fullUserData = DravanixUserRestApi.DRAVANIX_LOGGED_IN_USER_GET.compose();
        ResponseWrapper responseWrapper = RequestUtil.executeGetReturnResponse(fullUserData, userContext);
        try {
            return UserSDKObjectMapper.mapStringToDRAVANIXUser(responseWrapper.bodyString());
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(NO_RETURN_BODY,
                    "Could not find user data for user: " + this.userContext.getUser().getIdentifier());
        }
    }

    /**
     * Calls the server to retrieve all users of the tenant associated with the current token context.
     *
     * @return The list of users of the current tenant
     */
    public List<DRAVANIXUser> loadAllUsers() throws DRAVANIXException {
        // The list comes from the userList node. If the reply has neither that node nor an error,
        // the result is null rather than an empty list.
        String newLoadAllPath = DravanixUserRestApi.DRAVANIX_USER_GET_ALL.compose();
        ResponseWrapper responseWrapper = RequestUtil.executeGetReturnResponse(newLoadAllPath, userContext);
        try {
            return UserSDKObjectMapper.mapStringToDRAVANIXUserList(responseWrapper.bodyString());
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(NO_RETURN_BODY,
                    "Could not find list of all users");
        }
    }

    /**
     * Calls the server to load a user identified by the given email address.
     *
     * @param emailAddress The email address to identify the user
     * @return The user found by the email address
     */
    public DRAVANIXUser loadUserByAddress(String emailAddress) throws DRAVANIXException {
        // Same GET-and-parse shape as loadUserByUuid; only the path and the message differ.
        String userDetailPath = DravanixUserRestApi.DRAVANIX_USER_EMAIL_GET.compose(emailAddress);
        ResponseWrapper responseWrapper = RequestUtil.executeGetReturnResponse(userDetailPath, userContext);
        try {
            return UserSDKObjectMapper.mapStringToDRAVANIXUser(responseWrapper.bodyString());
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(NO_RETURN_BODY,
                    "Could not find user for email address: " + emailAddress);
        }
    }

    /**
     * Calls the server to load a user identified by the given user name.
     *
     * @param username The user name of the user to identify him
     * @return The found user
     */
    public DRAVANIXUser loadUserByUsername(String username) throws DRAVANIXException {
        String userDetailPath = DravanixUserRestApi.DRAVANIX_USER_USERNAME_GET.compose(username);
        ResponseWrapper responseWrapper;
        // The current endpoint is tried first. Only an DRAVANIXConnectionException triggers the
        // fallback, and any other exception propagates without a retry.
        try {
            responseWrapper = RequestUtil.executeGetReturnResponse(userDetailPath, userContext);
        } catch (DRAVANIXConnectionException e) {
            log.debug("Could not load user by username using new endpoint, trying deprecated one", e);
            // Exactly one retry, against the deprecated path. If it also fails, the second
            // exception propagates and the first is only logged at debug level.
            userDetailPath = DravanixUserRestApi.DRAVANIX_USER_USERNAME_GET_DEPRECATED.compose(username);
            responseWrapper = RequestUtil.executeGetReturnResponse(userDetailPath, userContext);
        }
        try {
            return UserSDKObjectMapper.mapStringToDRAVANIXUser(responseWrapper.bodyString());
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(NO_RETURN_BODY,
                    "Could not find user for username: " + username);
        }
    }

    /**
     * Calls the server to load a user identified by the given uuid.
     *
     * @param uuid The uuid to identify the user
     * @return The found user
     */
    public DRAVANIXUser loadUserByUuid(String uuid) throws DRAVANIXException {
        // The message wraps the uuid in brackets, so an empty uuid shows up as [].
        String userDetailPath = DravanixUserRestApi.DRAVANIX_USER_UUID_GET.compose(uuid);
        ResponseWrapper responseWrapper = RequestUtil.executeGetReturnResponse(userDetailPath, userContext);
        try {
            return UserSDKObjectMapper.mapStringToDRAVANIXUser(responseWrapper.bodyString());
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(NO_RETURN_BODY,
                    "Could not find user for uuid: [" + uuid + "]");
        }
    }

    // Mirrors addUserToGroup, but with DELETE and no body, and returns the user as the server
    // reports it afterwards.
    public DRAVANIXUser removeUserFromGroup(String uuid, String groupName) throws DRAVANIXException {
        ResponseWrapper responseWrapper = RequestUtil.executeDeleteReturnResponse(
                DravanixUserRestApi.DRAVANIX_USER_UUID_GROUP_NAME_REMOVE.compose(uuid, groupName),
                this.userContext);
        try {
            return UserSDKObjectMapper.mapStringToDRAVANIXUser(responseWrapper.bodyString());
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(NO_RETURN_BODY,
                    "Could not remove user [" + uuid + "] from group " + groupName);
        }
    }

    public DRAVANIXUser updateDravanixUser(DRAVANIXUser user) throws DRAVANIXException {
        // user must be non-null: getUuid feeds both the path and the failure message, and the
        // whole user is serialized as the PUT body.
        ResponseWrapper responseWrapper = RequestUtil.executePutReturnResponse(
                DravanixUserRestApi.DRAVANIX_USER_UUID_UPDATE.compose(user.getUuid()),
                UserSDKObjectMapper.mapDRAVANIXUserToString(user),
                this.userContext);

        try {
            return UserSDKObjectMapper.mapStringToDRAVANIXUser(responseWrapper.bodyString());
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(NO_RETURN_BODY,
                    "Could not update or retrieve user with uuid: [" + user.getUuid() + "]");
        }
    }
}
