/*
 * Holds one user's account data as a Jackson-mapped object whose null fields are left out of the
 * JSON and whose keys come out in the fixed order listed below. Lombok generates the accessors,
 * constructors, equality and toString. Username, address and uuid have hand-written setters that
 * allow only one non-null assignment. getIdentifier and isUserByIdentifier let callers refer to a
 * user by address or by username.
 */
package com.dravanix.sdk.base.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonRootName(UserDTO.USER_JSON_OBJECT_NAME)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    // Jackson writes properties missing from this list after the listed ones, so a new field's
    // constant belongs here as well.
    UserDTO.UUID_PROPERTY,
    UserDTO.USERNAME_PROPERTY,
    UserDTO.ADDRESS_PROPERTY,
    UserDTO.DISPLAY_LABEL_PROPERTY,
    UserDTO.PASSWORD_PROPERTY,
    UserDTO.SECUPASS_PROPERTY,
    UserDTO.SECUPASS_GENERATION_SALT_PROPERTY,
    UserDTO.E2E_ENABLED_PROPERTY,
    UserDTO.FIRST_NAME_PROPERTY,
    UserDTO.LAST_NAME_PROPERTY,
    UserDTO.PHONE_PROPERTY,
    UserDTO.COMPANY_PROPERTY,
    UserDTO.POSITION_PROPERTY,
    UserDTO.SIGNATURE_PROPERTY,
    UserDTO.LANGUAGE_PROPERTY,
    UserDTO.ENABLED_PROPERTY,
    UserDTO.LDAP_USER_PROPERTY,
    UserDTO.SAML_USER_PROPERTY,
    UserDTO.CREATED_DATE_PROPERTY,
    UserDTO.USER_GROUP_NAMES_PROPERTY,
})
public class UserDTO implements Serializable {

  // Jackson uses this root name only when the ObjectMapper is set to wrap root values, as in
  // {"user": {...}}.
  public static final String USER_JSON_OBJECT_NAME = "user";

  // These constants feed both @JsonProperty and @JsonPropertyOrder, so changing a value renames
  // the JSON key in both places.
  public static final String UUID_PROPERTY = "uuid";
  public static final String USERNAME_PROPERTY = "username";
  public static final String ADDRESS_PROPERTY = "address";
  public static final String DISPLAY_LABEL_PROPERTY = "displayLabel";
  public static final String PASSWORD_PROPERTY = "password";
  public static final String SECUPASS_PROPERTY = "secuPass";
  public static final String SECUPASS_GENERATION_SALT_PROPERTY = "secuPassGenerationSalt";
  public static final String E2E_ENABLED_PROPERTY = "e2eEnabled";
  public static final String FIRST_NAME_PROPERTY = "firstName";
  public static final String LAST_NAME_PROPERTY = "lastName";
  public static final String PHONE_PROPERTY = "phone";
  public static final String COMPANY_PROPERTY = "company";
  public static final String POSITION_PROPERTY = "position";
  public static final String SIGNATURE_PROPERTY = "signature";
  public static final String LANGUAGE_PROPERTY = "language";
  public static final String ENABLED_PROPERTY = "enabled";
  public static final String LDAP_USER_PROPERTY = "ldapUser";
  public static final String SAML_USER_PROPERTY = "samlUser";
  public static final String CREATED_DATE_PROPERTY = "createdDate";
  public static final String USER_GROUP_NAMES_PROPERTY = "userGroupNames";

  @Getter
  @Setter
  @ToString.Exclude
  @JsonProperty(PASSWORD_PROPERTY)
  private String password;

  // There is only a getter here; the write-once setUsername further down takes the place of a
  // generated setter.
  @Getter
  @JsonProperty(USERNAME_PROPERTY)
  private String username;

  @Getter
  @JsonProperty(ADDRESS_PROPERTY)
  private String address;

  @Getter
  @Setter
  @JsonProperty(DISPLAY_LABEL_PROPERTY)
  private String displayLabel;

  @Getter
  @Setter
  @ToString.Exclude
  @JsonProperty(SECUPASS_PROPERTY)
  private String secuPass;

  @Getter
  @JsonProperty(UUID_PROPERTY)
  private String uuid;

  // Because the type is the Boolean wrapper, Lombok names the getter getE2eEnabled, and a null
  // value means unset and is left out of the JSON.
  @Setter
  @Getter
  @JsonProperty(E2E_ENABLED_PROPERTY)
  private Boolean e2eEnabled;

  @Getter
  @Setter
  @JsonProperty(SECUPASS_GENERATION_SALT_PROPERTY)
  private String secuPassGenerationSalt;

  @Getter
  @Setter
  @JsonProperty(FIRST_NAME_PROPERTY)
  private String firstName;

  @Getter
  @Setter
  @JsonProperty(LAST_NAME_PROPERTY)
  private String lastName;

  @Getter
  @Setter
  @JsonProperty(PHONE_PROPERTY)
  private String phone;

  @Getter
  @Setter
  @JsonProperty(COMPANY_PROPERTY)
  private String company;

  @Getter
  @Setter
  @JsonProperty(POSITION_PROPERTY)
  private String position;

  @Getter
  @Setter
  @JsonProperty(SIGNATURE_PROPERTY)
  private String signature;

  @Getter
  @Setter
  @JsonProperty(LANGUAGE_PROPERTY)
  private String language;

  @Getter
  @Setter
  @JsonProperty(ENABLED_PROPERTY)
  private Boolean enabled;

  @Getter
  @Setter
  @JsonProperty(LDAP_USER_PROPERTY)
  private Boolean ldapUser;

  @Getter
  @Setter
  @JsonProperty(SAML_USER_PROPERTY)
  private Boolean samlUser;

  @Getter
  @Setter
  @JsonProperty(CREATED_DATE_PROPERTY)
  private Long createdDate;

  // Starting with an empty list makes a no-arg instance serialize [] rather than dropping the key;
  // setting it to null drops the key again.
  @Getter
  @Setter
  @JsonProperty(USER_GROUP_NAMES_PROPERTY)
  private List<String> userGroupNames = new ArrayList<>();

  // The value is derived, so @JsonIgnore keeps it out of serialized JSON.
  @JsonIgnore
  public String getIdentifier() {
    String username = getUsername();
    String address = getAddress();
    // isEmpty is true for null and for "", so address null or "" with username "bob" gives "bob",
    // while address "a@b" gives "a@b"; an address of only spaces still counts as set.
    return StringUtils.isEmpty(address) ? username : address;
  }

  // This returns the wrapper as it is, so it can be null; unboxing it into a boolean then throws
  // NullPointerException.
  public Boolean isE2eEnabled() {
      return getE2eEnabled();
  }

  // A null identifier throws NullPointerException at the first equals. Matching is exact and
  // case-sensitive, and address is tried first; unlike getIdentifier, the username can still match
  // when an address is set.
  public boolean isUserByIdentifier(String identifier) {
    if (identifier.equals(getAddress())) {
      log.debug("Identifier {} matched the address for user with address {} and username {}",
          identifier, getAddress(), getUsername());
      return true;
    }
    if (identifier.equals(getUsername())) {
      log.debug("Identifier {} matched the username for user with address {} and username {}",
          identifier, getAddress(), getUsername());
      return true;
    }
    log.debug("Identifier {} did not match the user with address {} and username {}",
        identifier, getAddress(), getUsername());
    return false;
  }

  public void setAddress(String address) {
    // The guard looks only at the stored value, so after setAddress(null) the field can still be
    // set. The all-args constructor assigns the field directly and skips this check.
    if (this.address != null) {
      throw new IllegalArgumentException("The Address can only be set once on a user");
    }
    this.address = address;
  }

  public void setUsername(String username) {
    // Like the address, the username becomes fixed only once it holds a non-null value.
    if (this.username != null) {
      throw new IllegalArgumentException("The Username can only be set once on a user");
    }
    this.username = username;
  }

  public void setUuid(String uuid) {
    // The same write-once rule applies; a second non-null assignment throws
    // IllegalArgumentException.
    if (this.uuid != null) {
      throw new IllegalArgumentException("The Uuid can only be set once on a user");
    }
    this.uuid = uuid;
  }
}
