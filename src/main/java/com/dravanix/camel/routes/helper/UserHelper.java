/*
 * Spring bean whose methods Camel routes call, binding UserDTO arguments from the message body or
 * named headers. createUserDTO builds a user from configuration strings by filling in their
 * placeholders with a TemplateParser made from the exchange variables, and it can strip everything
 * after the last '@' from the username. Other methods read or change a user's group list, collect
 * or compare uuids, and copy a uuid from one header user to another. The validate methods throw
 * IllegalArgumentException on the first rule that fails. resetException clears the exchange's
 * failure and redelivery markers so that routing can go on.
 */
package com.dravanix.camel.routes.helper;

import com.dravanix.camel.config.component.base.BaseSecuTransferUserConfiguration;
import com.dravanix.camel.routes.exchangehandler.TemplateParserHandler;
import com.dravanix.camel.template.TemplateParser;
import com.dravanix.sdk.base.api.util.ValidationUtil;
import com.dravanix.sdk.base.model.dto.UserDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Body;
import org.apache.camel.Exchange;
import org.apache.camel.Header;
import org.apache.camel.Message;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class UserHelper {

  /**
   * getUsername cuts the username at the last occurrence of this character.
   */
  public static final char ATOPERATOR = '@';
  /**
   * Spring injects this handler, and createUserDTO uses it to get a parser built from the exchange
   * variables.
   */
  @Autowired
  private TemplateParserHandler templateParserHandler;

  /**
   * Adds the "groupToAdd" to the collection of user groups of the given UserDTO
   */
  public void addGroupToUser(@Body UserDTO user, @NonNull String groupToAdd) {
    // Lombok's NonNull on the group parameter adds a null check that throws NullPointerException
    // before the list is touched.
    user.getUserGroupNames().add(groupToAdd);
  }

  /**
   * Copies the groups from "from"-UserDTO to the "to"-UserDTO
   */
  public void copyGroups(@NonNull UserDTO from, @NonNull UserDTO to) {
    to.setUserGroupNames(from.getUserGroupNames());
  }

  /**
   * Each configuration field that is not blank is substituted and set on the new DTO; blank fields
   * leave the matching DTO property unset.
   */
  public UserDTO createUserDTO(Map<String, Object> exchangeVariables, BaseSecuTransferUserConfiguration config,
      String placeholder, String substitution) {
    final TemplateParser templateParser = templateParserHandler.createTemplateParser(exchangeVariables);
    // The extra placeholder is registered before any substitution, so it resolves in every field
    // below.
    templateParser.addProperty(placeholder, substitution);
    final UserDTO userDTO = new UserDTO();
    if (StringUtils.isNotBlank(config.getUsername())) {
      // Substitution happens first, so the domain part is cut from the resolved username rather
      // than from the template.
      userDTO.setUsername(getUsername(
          templateParser.substituteAndRemoveUnknownPlaceholders(config.getUsername()),
          config.getRemoveDomainPartFromUsername()));
    }
    if (StringUtils.isNotBlank(config.getAddress())) {
      userDTO.setAddress(templateParser.substituteAndRemoveUnknownPlaceholders(config.getAddress()));
    }
    if (StringUtils.isNotBlank(config.getUserPassword())) {
      userDTO.setPassword(templateParser.substituteAndRemoveUnknownPlaceholders(config.getUserPassword()));
    }
    if (StringUtils.isNotBlank(config.getFirstName())) {
      userDTO.setFirstName(templateParser.substituteAndRemoveUnknownPlaceholders(config.getFirstName()));
    }
    if (StringUtils.isNotBlank(config.getLastName())) {
      userDTO.setLastName(templateParser.substituteAndRemoveUnknownPlaceholders(config.getLastName()));
    }
    if (StringUtils.isNotBlank(config.getCompany())) {
      userDTO.setCompany(templateParser.substituteAndRemoveUnknownPlaceholders(config.getCompany()));
    }
    if (StringUtils.isNotBlank(config.getPosition())) {
      userDTO.setPosition(templateParser.substituteAndRemoveUnknownPlaceholders(config.getPosition()));
    }
    if (StringUtils.isNotBlank(config.getSignature())) {
      userDTO.setSignature(templateParser.substituteAndRemoveUnknownPlaceholders(config.getSignature()));
    }
    if (StringUtils.isNotBlank(config.getLanguage())) {
      userDTO.setLanguage(templateParser.substituteAndRemoveUnknownPlaceholders(config.getLanguage()));
    }
    if (StringUtils.isNotBlank(config.getUserGroups())) {
      final String userGroups =
          templateParser.substituteAndRemoveUnknownPlaceholders(config.getUserGroups());

      // The resolved string is split on commas without trimming, so "a, b" gives the groups "a"
      // and " b".
      userDTO.setUserGroupNames(new ArrayList<>(Arrays.asList(userGroups.split(","))));
    }
    if (StringUtils.isNotBlank(config.getPhone())) {
      userDTO.setPhone(templateParser.substituteAndRemoveUnknownPlaceholders(config.getPhone()));
    }
    return userDTO;
  }

  /**
   * With the flag set, "a@b@c" becomes "a@b" because the last '@' is used; a name without '@', or
   * a cleared flag, comes back unchanged.
   */
  public String getUsername(String username, boolean removeDomainPartFromUsername) {
    if (removeDomainPartFromUsername) {
      int loc = username.lastIndexOf(ATOPERATOR);
      if (loc != -1) {
        return username.substring(0, loc);
      }
    }
    return username;
  }

  public List<String> getAllUuids(@Body List<UserDTO> users) {
    // The list keeps the input order and has one entry per user, including any null uuids.
    return users.stream().map(UserDTO::getUuid).collect(Collectors.toList());
  }

  public boolean hasUserManagedGroup(@Body UserDTO dto, @NonNull String managedGroup) {
    return dto.getUserGroupNames().contains(managedGroup);
  }

  /**
   * The managed uuid list comes from the ManagedUsersUuids header, and a user whose uuid is absent
   * from it gives false.
   */
  public boolean isUserInUuidList(@Body UserDTO user, @Header("ManagedUsersUuids") List<String> managedUuids) {
    return managedUuids.contains(user.getUuid());
  }

  /**
   * Removes the "groupToRemove" from the collection of user groups of the given UserDTO
   */
  public void removeGroupFromUser(@Body UserDTO user, @NonNull String groupToRemove) {
    user.getUserGroupNames().remove(groupToRemove);
  }

  public void resetException(Exchange exchange, Message in) {
    // clears the exception and redelivery state of the exchange
    exchange.setException(null);
    exchange.removeProperty(Exchange.FAILURE_HANDLED);
    exchange.removeProperty(Exchange.FAILURE_ENDPOINT);
    exchange.removeProperty(Exchange.FAILURE_ROUTE_ID);
    exchange.removeProperty("CamelErrorHandlerCircuitDetected");
    exchange.removeProperty("CamelExceptionHandled");
    exchange.removeProperty(Exchange.EXCEPTION_CAUGHT);
    in.removeHeader(Exchange.REDELIVERED);
    in.removeHeader(Exchange.REDELIVERY_COUNTER);
    in.removeHeader(Exchange.REDELIVERY_DELAY);
    in.removeHeader(Exchange.REDELIVERY_MAX_COUNTER);
  }

  public void setGroupsOnUser(@Body UserDTO user, @NonNull List<String> groups) {
    user.setUserGroupNames(groups);
  }

  /**
   * Returns the group names of the UserDTO
   */
  public List<String> getGroupsFromUser(@Body UserDTO user) {
    return user.getUserGroupNames();
  }

  /**
   * Updates the uuid of the userToUpdate from the uuid of the existing user
   */
  public void updateUuid(
      @Header("DravanixUserToUpdate") UserDTO userToUpdate,
      @Header("DravanixExistingUser") UserDTO existingUser) {
    String uuid = existingUser.getUuid();
    // If the existing user's uuid is not a valid UUID, the exception leaves userToUpdate
    // untouched.
    if (!ValidationUtil.isValidUUID(uuid)) {
      throw new IllegalArgumentException("User loaded from server does not have a uuid assigned: " + existingUser);
    }
    userToUpdate.setUuid(uuid);
  }

  /**
   * Validates whether this is a userDTO that would at least be OK for get, see if validateUser is fine
   */
  public void validateForUserGet(@Header("username") String username, @Header("address") String address) {
    // lets reuse validation logic for user
    UserDTO user = new UserDTO();
    // The temporary user never has a uuid, so the check passes only when the username or address
    // header is non-empty, and a given address must also be a valid e-mail.
    user.setUsername(username);
    user.setAddress(address);
    validateUser(user);
  }

  /**
   * Validates whether this userDTO has at least one identifier and, if given, a valid address
   */
  public void validateUser(@Body UserDTO user) {

    String address = user.getAddress();
    // The address is checked first, so an invalid address is rejected even when a username or uuid
    // is present.
    if (StringUtils.isNotEmpty(address) && !ValidationUtil.isValidEmail(address)) {
      // if address is given it has to be a valid one
      throw new IllegalArgumentException("Address is not a valid E-Mail: \"" + address + "\"");
    }
    // Validation fails only when all three identifiers are null or empty; any one of them is
    // enough.
    if (StringUtils.isEmpty(user.getUsername())
        && StringUtils.isEmpty(address)
        && StringUtils.isEmpty(user.getUuid())) {
      throw new IllegalArgumentException(
          "No identifier was given to identify the user. At least one of these properties must be set: " +
              "\"username\", \"address\", \"uuid\"");
    }
  }

  /**
   * Validates whether this is a userDTO that would at least be OK for creation
   */
  public void validateUserForCreate(@Body UserDTO user) {
    String address = user.getAddress();
    // The checks run in order: empty address, invalid address, empty username. Only the first
    // failure is reported.
    if (StringUtils.isEmpty(address)) {
      // address is required for user creation
      throw new IllegalArgumentException("Address can not be empty when creating user: " + user);
    }
    if (!ValidationUtil.isValidEmail(address)) {
      throw new IllegalArgumentException("Address is not a valid E-Mail: \"" + address + "\"");
    }
    if (StringUtils.isEmpty(user.getUsername())) {
      throw new IllegalArgumentException("Username can not be empty when creating user: " + user);
    }
  }
}
