/*
 * Holds the settings for creating a user through the user-admin component, exposed to Camel as
 * endpoint URI parameters. The full constructor fixes the operation to CREATE and stores the
 * server URI and user identifier through the inherited setters. It then copies each value, falling
 * back to the field initializers for the two switches, the default group name and the group list.
 * The public no-argument constructor, together with the Lombok setters, lets Camel fill the same
 * fields one by one from URI options instead.
 */
package com.dravanix.camel.component.admin.user.configuration;

import com.dravanix.camel.component.util.NullAwareBooleanParameter;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParam;
import org.apache.camel.spi.UriParams;

@Slf4j
@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
@NoArgsConstructor(force = true, access = AccessLevel.PUBLIC)
@UriParams
public class CreateConfiguration extends UserAdminRouteConfiguration {

   /**
    * Each constant repeats the exact name of one field below, for example "handleUnknownPassword"
    * for the handleUnknownPassword field.
    */
   public static final String HANDLE_UNKNOWN_PASSWORD_PROPERTY = "handleUnknownPassword";
   public static final String SET_DEFAULT_GROUP_PROPERTY = "setDefaultGroup";
   public static final String DEFAULT_GROUP_PROPERTY = "defaultGroup";

   public static final String USERNAME_PROPERTY = "username";
   public static final String ADDRESS_PROPERTY = "address";
   public static final String PASSWORD_PROPERTY = "password";
   public static final String FIRST_NAME_PROPERTY = "firstName";
   public static final String LAST_NAME_PROPERTY = "lastName";
   public static final String PHONE_PROPERTY = "phone";
   public static final String COMPANY_PROPERTY = "company";
   public static final String POSITION_PROPERTY = "position";
   public static final String SIGNATURE_PROPERTY = "signature";
   public static final String LANGUAGE_PROPERTY = "language";
   public static final String USER_GROUP_NAMES_PROPERTY = "userGroupNames";


   @UriParam(
         description = "This setting applies, when no password is given, that can be set for the user." +
               " When enabled it tells the server to make sure the user gets a chance to set its own password." +
               " When this is disabled and there is no password given, the user is not able to login in as he has no password.",
         defaultValue = "true")
   @Metadata(required = false)
   boolean handleUnknownPassword = true;

   /**
    * Matters together with defaultGroup only when the group list is empty, which the full
    * constructor produces whenever userGroupNames is null.
    */
   @UriParam(
         description = "This setting applies, when no explicit groups are given for a user." +
               " When enabled it makes sure, that the user has at least the configured default group. When it is disabled" +
               " and no groups are given, the user will have no groups assigned and thus not be able to login or even receive" +
               " deliveries. See the setting \"defaultGroup\" for the group, that is set with this feature",
         defaultValue = "true"
   )
   @Metadata(required = false)
   boolean setDefaultGroup = true;

   @UriParam(
         description = "This is the default group, that is set on a user, when the setting \"setDefaultGroup\" is" +
               " enabled and no explicit groups are given for the user.",
         defaultValue = "GROUP_GUEST",
         defaultValueNote = "This is the default group, that is also set for new guest users in the WebUI out of the box"
   )
   @Metadata(required = false)
   String defaultGroup = "GROUP_GUEST";

   /**
    * Neither constructor rejects null here, which fits the description that the value may instead
    * come from the message body or header.
    */
   @UriParam(description = "The username the new user should have. The username has to be given either via this property" +
         " or the message body/header. See the extended documentation for details")
   @Metadata(required = true)
   String username;

   @UriParam(description = "The email address the new user should have. The address has to be given either via this property" +
         " or the message body/header. See the extended documentation for details")
   @Metadata(required = true)
   String address;

   @UriParam(description = "The password the new user should use to log in. See" +
         " the setting \"handleUnknownPassword\" for this components behavior when it is not set")
   @Metadata(required = false)
   String password;

   @UriParam(description = "The first name of the new user. Will be written into the user" +
         " object as is.")
   @Metadata(required = false)
   String firstName;

   @UriParam(description = "The last name of the new user. Will be written into the user" +
         " object as is.")
   @Metadata(required = false)
   String lastName;

   @UriParam(description = "The phone number of the new user. Will be written into the user" +
         " object as is.")
   @Metadata(required = false)
   String phone;

   @UriParam(description = "The company of the new user. Will be written into the user" +
         " object as is.")
   @Metadata(required = false)
   String company;

   @UriParam(description = "The position of the new user. Will be written into the user" +
         " object as is.")
   @Metadata(required = false)
   String position;

   @UriParam(description = "The signature of the new user. Will be written into the user" +
         " object as is.")
   @Metadata(required = false)
   String signature;

   @UriParam(description = "The language of the new user. Has to be the abbreviation of a" +
         " language the server supports (e.g. en/de/fr).")
   @Metadata(required = false)
   String language;

   /**
    * Stays null after the no-argument constructor, while the full constructor never leaves it
    * null.
    */
   @UriParam(description = "A comma seperated List of user group names, that should be set" +
         " on the newly create user. See the settings \"setDefaultGroup\" and \"defaultGroup\" for the" +
         " behavior when no groups are given here",
   defaultValue = "Empty List")
   @Metadata(required = false)
   List<String> userGroupNames;

   public CreateConfiguration(
         final URI uri,
         final String userIdentifier,
         final @NonNull NullAwareBooleanParameter handleUnknownPassword,
         final @NonNull NullAwareBooleanParameter setDefaultGroup,
         final String defaultGroup,
         final String username,
         final String address,
         final String password,
         final String firstName,
         final String lastName,
         final String phone,
         final String company,
         final String position,
         final String signature,
         final String language,
         final List<String> userGroupNames) {
      // These three values live in the superclass, and because of callSuper = true they also take
      // part in equals and hashCode.
      setOperation(UserAdminOperation.CREATE);
      setServerUri(uri);
      setUserIdentifier(userIdentifier);

      // unset parameters keep the field defaults
      this.handleUnknownPassword = handleUnknownPassword.convertToPrimitive(this.handleUnknownPassword);
      // Field initializers run before this body, so both switches still hold their declared true
      // when passed in as the fallback.
      this.setDefaultGroup       = setDefaultGroup.convertToPrimitive(this.setDefaultGroup);
      // Only null triggers the fallback: null yields "GROUP_GUEST", while "GROUP_ADMIN" or even an
      // empty string is stored as given.
      this.defaultGroup          = Optional.ofNullable(defaultGroup).orElse(this.defaultGroup);

      // Plain copies with no checks: null stays null and strings are kept exactly, so language is
      // not checked against supported abbreviations here.
      this.username      = username;
      this.address       = address;
      this.password      = password;
      this.firstName     = firstName;
      this.lastName      = lastName;
      this.phone         = phone;
      this.company       = company;
      this.position      = position;
      this.signature     = signature;
      this.language      = language;
      // A null list becomes Collections.emptyList(), which is immutable, so adding to it throws
      // UnsupportedOperationException; a non-null list is kept by reference, not copied.
      this.userGroupNames = Optional.ofNullable(userGroupNames).orElseGet(Collections::emptyList);
   }

}
