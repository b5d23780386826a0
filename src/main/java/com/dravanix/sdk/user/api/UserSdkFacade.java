/*
 * Gives callers a DTO-based entry point for user and group operations against the server described
 * by a UserContext. Most methods follow the same path: check the DTO's uuid with ValidationUtil,
 * then call a REST adapter, then map the returned DRAVANIXUser back to a UserDTO through
 * BaseSDKDTOMapper. A missing or malformed uuid raises DRAVANIXIllegalArgumentException with
 * MISSING_UUID before any request is made. Both adapters are created on first use from the shared
 * userContext and are reused for the lifetime of the facade.
 */
package com.dravanix.sdk.user.api;

import static com.dravanix.sdk.base.api.exception.DRAVANIXIllegalArgumentException.ExceptionType.MISSING_IDENTIFIER;
import static com.dravanix.sdk.base.api.exception.DRAVANIXIllegalArgumentException.ExceptionType.MISSING_UUID;

import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXIllegalArgumentException;
import com.dravanix.sdk.base.api.exception.DRAVANIXInterruptException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.api.util.PasswordUtil;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.base.model.DRAVANIXUser;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.base.spi.BaseSDKDTOMapper;
import com.dravanix.sdk.base.spi.UserContextFactory;
import com.dravanix.sdk.user.model.DRAVANIXUserGroup;
import com.dravanix.sdk.user.model.dto.UserGroupDTO;
import com.dravanix.sdk.user.spi.http.UserSDKDTOMapper;
import com.dravanix.sdk.user.spi.http.adapter.RestGroupAdapter;
import com.dravanix.sdk.user.spi.http.adapter.RestUserAdapter;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;
import java.util.List;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;

/**
 * Lombok generates a constructor for the final userContext only. The two adapter fields are not
 * final, so they stay out of it and start as null.
 */
@RequiredArgsConstructor
public class UserSdkFacade {

  /**
   * Cached adapter that stays null until getRestUserAdapter first runs. All user operations go
   * through that getter, never through this field directly.
   */
  private RestUserAdapter restUserAdapterInstance;
  private RestGroupAdapter restGroupAdapterInstance;
  /**
   * Fixed at construction and passed to each adapter when it is created, so both adapters talk to
   * the same server as the same user.
   */
  protected final UserContext userContext;

  @SuppressFBWarnings(value = "RCN_REDUNDANT_NULLCHECK_WOULD_HAVE_BEEN_A_NPE", justification = "This check " +
    "does not take into account, that this constructor is called by projects having the sdk as a dependency at" +
    " which point these null checks are very important")
  public UserSdkFacade(@NonNull UserDTO user, @NonNull URI serverUri) {
    // Builds the context from the user and server URI through the factory singleton, then hands it
    // to the generated constructor.
    this(UserContextFactory.getInstance().getUserContextWithDTO(user, serverUri));
  }

  /**
   * Sends only the uuid and the group name. The result is the server's view of the user, not the
   * given DTO.
   */
  public UserDTO addUserToGroup(@NonNull UserDTO user, @NonNull String groupName) throws DRAVANIXException {
    String userUuid = user.getUuid();

    // Validating first means an invalid uuid never reaches the server.
    if (!ValidationUtil.isValidUUID(userUuid)) {
      throw new DRAVANIXIllegalArgumentException(
        MISSING_UUID,
        "The given user has no uuid, thus it can not be added to the group \"" + groupName + "\"");
    }

    DRAVANIXUser addedUser = getRestUserAdapter().addUserToGroup(userUuid, groupName);
    return BaseSDKDTOMapper.INSTANCE.userToUserDTO(addedUser);
  }

  public void changeUserEnabled(@NonNull UserDTO user, boolean enabled) throws DRAVANIXException {
    String uuid = user.getUuid();
    if (!ValidationUtil.isValidUUID(uuid)) {
      throw new DRAVANIXIllegalArgumentException(MISSING_UUID, "The given user has no uuid, thus it can't be dis-/enabled");
    }
    // Forwards the uuid and the flag. Nothing is returned, so callers who need the new state must
    // reload the user.
    getRestUserAdapter().changeUserEnabled(uuid, enabled);
  }

  public void changeUserPassword(@NonNull UserDTO user, @NonNull String newPassword) throws DRAVANIXException {
    String userUuid = user.getUuid();
    if (!ValidationUtil.isValidUUID(userUuid)) {
      throw new DRAVANIXIllegalArgumentException(
        MISSING_UUID,
        "The given user has no uuid, thus its password can not be changed"
      );
    }
    // The request runs first. The DTO is updated only if it returns without throwing, so a failed
    // change leaves the DTO's password untouched.
    getRestUserAdapter().changeUserPassword(userUuid, newPassword);

    // The DTO receives the encrypted form of the new password, never the plain text passed in.
    String encryptPassword = PasswordUtil.encryptPassword(newPassword);
    user.setPassword(encryptPassword);
  }

  /**
   * Create the given user on the server of the user context.
   * The given user object is not modified.
   *
   * @param user the user to create
   * @return UserDTO which is created, depends on the return value of the server not the given user
   */
  public UserDTO createUser(@NonNull UserDTO user) throws DRAVANIXConnectionException, DRAVANIXInterruptException, GenericDRAVANIXException {
    // Needs no uuid, unlike most methods; the whole DTO is mapped into the model type that the
    // adapter sends.
    DRAVANIXUser dravanixUser = BaseSDKDTOMapper.INSTANCE.userDTOToUser(user);

    // Create the user on the server
    final DRAVANIXUser createdUser = getRestUserAdapter().createDravanixUser(dravanixUser);

    return BaseSDKDTOMapper.INSTANCE.userToUserDTO(createdUser);
  }

  public void createUserGroup(@NonNull UserGroupDTO userGroup) throws DRAVANIXException {

    // Group types are converted by the user-module mapper rather than BaseSDKDTOMapper. Whatever
    // the server returns for the new group is not passed back.
    DRAVANIXUserGroup dravanixUserGroup = UserSDKDTOMapper.INSTANCE.userGroupDTOToUserGroup(userGroup);

    getRestGroupAdapter().createGroup(dravanixUserGroup);
  }

  public void deleteSecuPassByUserUuid(@NonNull String userUuid) throws DRAVANIXException {
    // Unlike the DTO-based methods, this forwards the uuid without local validation.
    getRestUserAdapter().deleteSecuPassForUserByUuid(userUuid);
  }

  /**
   * Deletes the given user on the server of the user context, use loadUser* to get a previously
   * created user.
   *
   * @param user the created user
   * @return UserDTO returned by the server for the deleted user
   * @throws DRAVANIXIllegalArgumentException the given user has no uuid or the uuid is malformed
   */
  public UserDTO deleteUser(@NonNull UserDTO user) throws DRAVANIXException {
    String userUuid = user.getUuid();

    if (!ValidationUtil.isValidUUID(userUuid)) {
      throw new DRAVANIXIllegalArgumentException(
        MISSING_UUID,
        "The given user has no uuid, thus it can not be deleted"
      );
    }

    // Returns the server's representation of the user it deleted.
    DRAVANIXUser dravanixUser = getRestUserAdapter().deleteDravanixUserByUuid(userUuid);

    return BaseSDKDTOMapper.INSTANCE.userToUserDTO(dravanixUser);
  }

  public void deleteUserGroup(@NonNull String userGroupName) throws DRAVANIXException {
    // The group is identified by its name alone.
    getRestGroupAdapter().deleteGroup(userGroupName);
  }

  /**
   * Forces a password change for the given user on the server of the user context, use loadUser* to get a
   * previously created user.
   *
   * @throws DRAVANIXIllegalArgumentException the given user has no uuid or the uuid is malformed
   */
  public void forceUserPasswordChange(@NonNull UserDTO user) throws DRAVANIXConnectionException, DRAVANIXInterruptException, DRAVANIXIllegalArgumentException {

    String userUuid = user.getUuid();

    if (!ValidationUtil.isValidUUID(userUuid)) {
      throw new DRAVANIXIllegalArgumentException(
        MISSING_UUID,
        "The given user has no uuid, thus it can not be forced to change its password"
      );
    }

    // Returns nothing; only a thrown exception signals a failure.
    getRestUserAdapter().forceUserPasswordChange(userUuid);
  }

  /**
   * Creates the adapter once and caches it. Because the method is protected, a subclass can
   * override it to supply a different adapter, and every group operation picks that one up.
   */
  protected RestGroupAdapter getRestGroupAdapter() {
    if (restGroupAdapterInstance == null) {
      restGroupAdapterInstance = new RestGroupAdapter(userContext);
    }
    return restGroupAdapterInstance;
  }

  /**
   * Same lazy pattern as the group adapter, and every user operation obtains its adapter here.
   */
  protected RestUserAdapter getRestUserAdapter() {
    if (restUserAdapterInstance == null) {
      restUserAdapterInstance = new RestUserAdapter(userContext);
    }
    return restUserAdapterInstance;
  }

  public void handleUnknownPasswordForUser(@NonNull UserDTO user) throws DRAVANIXConnectionException, DRAVANIXInterruptException, DRAVANIXIllegalArgumentException {

    String userUUID = user.getUuid();

    if (!ValidationUtil.isValidUUID(userUUID)) {
      throw new DRAVANIXIllegalArgumentException(
        MISSING_UUID,
        "The given user has no uuid, thus its unknown password can not be handled"
      );
    }

    getRestUserAdapter().handleUnknownPasswordForUser(userUUID);
  }

  public UserDTO loadAllDataForCurrentUser() throws DRAVANIXException {
    // Needs no identifier, since the adapter loads the user that the facade's context belongs to.
    DRAVANIXUser dravanixUser = getRestUserAdapter().loadAllUserDataForCurrentUser();

    return BaseSDKDTOMapper.INSTANCE.userToUserDTO(dravanixUser);
  }

  public List<UserDTO> loadAllUsers() throws DRAVANIXException {
    // Each element of the list is converted by the list variant of the mapper.
    List<DRAVANIXUser> users = getRestUserAdapter().loadAllUsers();

    return BaseSDKDTOMapper.INSTANCE.usersToUserDTOs(users);
  }

  /**
   * Loads the user from the server of the user context.
   * The attribute uuid, address or username of the given user is used as identifier, in this order.
   *
   * @param user the user which is used for the identification
   * @return the UserDTO which is loaded, depends on the return value of the server
   * @throws DRAVANIXIllegalArgumentException none of the identifiers is given
   */
  public UserDTO loadUser(@NonNull UserDTO user) throws DRAVANIXException {

    // we need one user with a valid field to identify said user
    if (ValidationUtil.isValidUUID(user.getUuid())) {
      // A valid uuid always wins. For example, if uuid is "abc" (invalid) and the address is
      // valid, the address is used even when a username is also set.
      return loadUserByUuid(user.getUuid());
    } else if (ValidationUtil.isValidEmail(user.getAddress())) {
      return loadUserByAddress(user.getAddress());
    } else if (StringUtils.isNotEmpty(user.getUsername())) {
      // Reached only when neither the uuid nor the address validates. An empty or null username
      // falls through to the exception.
      return loadUserByUsername(user.getUsername());
    } else {
      throw new DRAVANIXIllegalArgumentException(MISSING_IDENTIFIER, "Could not load user from server, because none of the identifiers were given: uuid, address, username");
    }
  }

  /**
   * Loads the user identified by the given address from the server.
   *
   * @param address the address used for the identification of the user
   * @return the user this address identifies
   */
  public UserDTO loadUserByAddress(@NonNull String address) throws DRAVANIXException {
    // The address is not validated here; only loadUser checks it before dispatching.
    DRAVANIXUser dravanixUser = getRestUserAdapter().loadUserByAddress(address);
    return BaseSDKDTOMapper.INSTANCE.userToUserDTO(dravanixUser);
  }

  /**
   * Loads the user identified by the given username from the server.
   *
   * @param username the username used for the identification of the user
   * @return the user with this given username
   */
  public UserDTO loadUserByUsername(@NonNull String username) throws DRAVANIXException {
    DRAVANIXUser dravanixUser = getRestUserAdapter().loadUserByUsername(username);
    return BaseSDKDTOMapper.INSTANCE.userToUserDTO(dravanixUser);
  }

  /**
   * Loads the user identified by the given uuid from the server.
   *
   * @param uuid the uuid used for the identification of the user
   * @return the user with this given uuid
   */
  public UserDTO loadUserByUuid(@NonNull String uuid) throws DRAVANIXException {
    DRAVANIXUser dravanixUser = getRestUserAdapter().loadUserByUuid(uuid);
    return BaseSDKDTOMapper.INSTANCE.userToUserDTO(dravanixUser);
  }

  /**
   * Removes the given user from a usergroup with the given name on the server of the user context, use loadUser*
   * to get a previously created user.
   *
   * @param user      the user to be removed from a usergroup
   * @param groupName the usergroup name to remove the user from
   * @return UserDTO returned by the server
   * @throws DRAVANIXIllegalArgumentException the given user has no uuid or the uuid is malformed
   */
  public UserDTO removeUserFromGroup(@NonNull UserDTO user, @NonNull String groupName) throws DRAVANIXException {

    String userUuid = user.getUuid();
    // Validating first means an invalid uuid never reaches the server.
    if (!ValidationUtil.isValidUUID(userUuid)) {
      throw new DRAVANIXIllegalArgumentException(
        MISSING_UUID,
        "The given user has no uuid, thus it can not be removed from the group \"" + groupName + "\""
      );
    }

    // Sends the uuid and group name, and maps the server's response back to a DTO.
    DRAVANIXUser dravanixUser = getRestUserAdapter().removeUserFromGroup(userUuid, groupName);

    return BaseSDKDTOMapper.INSTANCE.userToUserDTO(dravanixUser);
  }

  /**
   * Updates the given user on the server of the user context, use loadUser* to get a previously
   * created user.
   *
   * @param user the user to update
   * @return UserDTO which is updated, depends on the return value of the server not the given user
   */

  public UserDTO updateUser(@NonNull UserDTO user) throws DRAVANIXException {

    // No local uuid check is made; the mapped model carries whatever uuid the DTO holds.
    DRAVANIXUser dravanixUser = BaseSDKDTOMapper.INSTANCE.userDTOToUser(user);

    // The returned DTO is built from the adapter's response, so fields the server changed appear
    // there rather than in the argument.
    UserDTO updatedUserDTO = BaseSDKDTOMapper.INSTANCE.userToUserDTO(getRestUserAdapter().updateDravanixUser(dravanixUser));
    return updatedUserDTO;
  }
}
