/*
 * Holds the JSON keys and REST endpoint paths that the user SDK sends requests to. Each path is
 * built by concatenating the str() values of shorter ApiEndpoint fragments (USER, UUID_STRING,
 * KEY, KEYPAIR, GROUP) behind the shared API_STRING prefix. %s placeholders are left in the paths
 * for callers to fill by formatting. A fragment has to be declared above any endpoint that reads
 * it, because interface constants are initialized in textual order.
 */
package com.dravanix.sdk.user.api;

import com.dravanix.sdk.base.api.ApiEndpoint;
import com.dravanix.sdk.base.api.Constants;

public class UserConstants extends Constants {

  /**
   * Adds the keys of user group payloads to the inherited key set.
   */
  public interface DravanixUserRestApiJsonKeys extends DravanixRestApiJsonKeys {

    String GROUP_NAME = "groupname";
    String GROUP_DESCRIPTION = "description";
    String GROUP_ROLES = "roles";
    String GROUP_TYPE = "usergroupType";
  }

  public interface DravanixUserRestApi extends DravanixApi {

    ApiEndpoint USER = new ApiEndpoint("/user");
    ApiEndpoint UUID_STRING = new ApiEndpoint("/uuid/%s");
    /**
     * Concatenation gives "/user/uuid/%s", so every endpoint built on this one expects the user
     * uuid as its first format argument.
     */
    ApiEndpoint USER_BY_UUID = new ApiEndpoint(USER.str() + UUID_STRING.str());
    ApiEndpoint DRAVANIX_LOGGED_IN_USER_GET = new ApiEndpoint(API_STRING.str() + USER.str());
    ApiEndpoint DRAVANIX_USER_GET_ALL = new ApiEndpoint(API_STRING.str() + USER.str() + "/list");
    ApiEndpoint DRAVANIX_USER_UUID_GET = new ApiEndpoint(API_STRING.str() + USER_BY_UUID.str());
    ApiEndpoint DRAVANIX_USER_EMAIL_GET = new ApiEndpoint(API_STRING.str() + USER.str() + "/email/%s");
    /**
     * use DRAVANIX_USER_USERNAME_GET
     */
    @Deprecated(since = "PC: 2.49; ST: 4.56.0", forRemoval = true)
    ApiEndpoint DRAVANIX_USER_USERNAME_GET_DEPRECATED = new ApiEndpoint(API_STRING.str() + USER.str() + "/username/%s");
    /**
     * Here the username travels as a query parameter instead of a path segment.
     */
    ApiEndpoint DRAVANIX_USER_USERNAME_GET = new ApiEndpoint(API_STRING.str() + USER.str() + "/username?username=%s");
    ApiEndpoint DRAVANIX_USER_CREATE = new ApiEndpoint(API_STRING.str() + USER.str());
    /**
     * Update and delete use exactly the same path string as DRAVANIX_USER_UUID_GET.
     */
    ApiEndpoint DRAVANIX_USER_UUID_UPDATE = new ApiEndpoint(API_STRING.str() + USER_BY_UUID.str());
    ApiEndpoint DRAVANIX_USER_UUID_DELETE = new ApiEndpoint(API_STRING.str() + USER_BY_UUID.str());
    ApiEndpoint DRAVANIX_USER_CHANGE_PASSWORD = new ApiEndpoint(API_STRING.str() + USER.str() + "/changepassword");
    ApiEndpoint DRAVANIX_USER_UUID_FORCE_PASSWORD_CHANGE = new ApiEndpoint(API_STRING.str() + USER_BY_UUID.str() + "/forcepasswordchange");
    /**
     * Has two placeholders, filled in order: first the user uuid, then the group name. The remove
     * endpoint below uses the same path.
     */
    ApiEndpoint DRAVANIX_USER_UUID_GROUP_NAME_ADD = new ApiEndpoint(API_STRING.str() + USER_BY_UUID.str() + "/group/name/%s");
    ApiEndpoint DRAVANIX_USER_UUID_GROUP_NAME_REMOVE = new ApiEndpoint(API_STRING.str() + USER_BY_UUID.str() + "/group/name/%s");
    ApiEndpoint DRAVANIX_USER_UUID_HANDLE_UNKNOWN_PASSWORD = new ApiEndpoint(API_STRING.str() + USER_BY_UUID.str() + "/handleunknownpassword");
    ApiEndpoint DRAVANIX_USER_UUID_STATE = new ApiEndpoint(API_STRING.str() + USER_BY_UUID.str() + "/state");

    ApiEndpoint KEY = new ApiEndpoint("/key");
    ApiEndpoint KEYPAIR = new ApiEndpoint("/keypair");
    /**
     * Resolves to API_STRING followed by "/key/keypair/uuid/%s", with the user uuid as the only
     * argument.
     */
    ApiEndpoint SECUPASS_DELETE = new ApiEndpoint(API_STRING.str() + KEY.str() + KEYPAIR.str() + UUID_STRING.str());

    ApiEndpoint GROUP = new ApiEndpoint("/usergroup");
    /**
     * Group creation and deletion share one path.
     */
    ApiEndpoint CREATE_GROUP = new ApiEndpoint(API_STRING.str() + GROUP.str());
    ApiEndpoint DELETE_GROUP = new ApiEndpoint(API_STRING.str() + GROUP.str());
  }
}
