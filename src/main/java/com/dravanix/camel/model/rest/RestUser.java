/*
 * Holds one user record as a plain JSON data object for the REST layer, with no behaviour of its
 * own. Lombok generates the accessors, equals, hashCode, toString and both constructors. Jackson
 * maps each field by its explicit property name, leaves out fields that are null, and skips the
 * "secuPassGenerationSalt" property when reading and when writing. The string constants exist only
 * to feed the Schema annotations on the fields, because annotation attributes accept only
 * compile-time constants.
 */
package com.dravanix.camel.model.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes its parameters in field declaration order, so moving or inserting
 * a field changes that signature for every caller. NON_NULL drops only null values, so an empty
 * list or a false flag is still written out.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties("secuPassGenerationSalt")
@Schema(name = "SecuTransfer User", description = "User as it exists on the SecuTransfer server, excluding all secret data (e.g. password hashes)")
public class RestUser {

   /**
    * These constants must remain static final literals, because the Schema attributes below
    * reference them and an annotation will not compile with a value computed at runtime. Changing
    * their text changes only the generated API documentation.
    */
   public static final String API_UUID_DESCRIPTION = "The uuid of the user. Can be used to uniquely identify it and will never change";
   public static final String API_UUID_EXAMPLE = "0618aa23-cedc-4390-837e-328d06fb8cfa";

   public static final String API_USERNAME_DESCRIPTION = "The username of the user. Can be used to uniquely identify it, but might be changed at any time";
   public static final String API_USERNAME_EXAMPLE = "mmustermann";

   public static final String API_ADDRESS_DESCRIPTION = "The email address of the user. Can be used to uniquely identify it, but might be changed at any time";
   public static final String API_ADDRESS_EXAMPLE = "m.mustermann@company.example";

   public static final String API_E2E_ENABLED_DESCRIPTION = "Tells if the user has enabled its SecuPass and is thus able to receive End-to-End encrypted data without the need to release them later";

   public static final String API_FIRST_NAME_DESCRIPTION = "The first name of the user. May be null";
   public static final String API_FIRST_NAME_EXAMPLE = "Max";

   public static final String API_LAST_NAME_DESCRIPTION = "The last name (i.e. family name) of the user. May be null";
   public static final String API_DISPLAY_LABEL_DESCRIPTION = "The display label of the user, which is either a combination of first and last name or the username";
   public static final String API_DISPLAY_LABEL_EXAMPLE = "Max Mustermann";
   public static final String API_LAST_NAME_EXAMPLE = "Mustermann";

   public static final String API_PHONE_DESCRIPTION = "The phone number of the user. May be null. Might be required for two-factor authentication";
   public static final String API_PHONE_EXAMPLE = "+49 000 0000000";

   public static final String API_COMPANY_DESCRIPTION = "The company name of the user. May be null";
   public static final String API_COMPANY_EXAMPLE = "Company GbR";

   public static final String API_POSITION_DESCRIPTION = "The position of the user within the company. May be null";
   public static final String API_POSITION_EXAMPLE = "Developer";

   public static final String API_SIGNATURE_DESCRIPTION = "The signature of the user. May be null";
   public static final String API_SIGNATURE_EXAMPLE = "Best regards, Max Mustermann";

   public static final String API_LANGUAGE_DESCRIPTION = "The language of the user formatted to two letters";
   public static final String API_LANGUAGE_EXAMPLE = "en";

   public static final String API_ENABLED_DESCRIPTION = "Is the user currently enabled";

   public static final String API_LDAP_USER_DESCRIPTION = "Is the SecuTransfer user managed via LDAP";

   public static final String API_SAML_USER_DESCRIPTION = "Does the SecuTransfer user use SAML for authentication";

   /**
    * The example is a count of milliseconds since the epoch, which is why the matching field below
    * is a Long and not an int: a value of that size overflows the int range.
    */
   public static final String API_CREATED_DATE_DESCRIPTION = "The unix timestamp in milliseconds the user was created at.";
   public static final String API_CREATED_DATE_EXAMPLE = "1590414563655";

   public static final String API_USER_GROUP_NAMES_DESCRIPTION = "A list of all groups the user is currently assigned to on the SecuTransfer server";
   public static final String API_USER_GROUP_NAMES_EXAMPLE = "[\"GROUP_EMPLOYEE\", \"Marketing\"]";

   /**
    * All properties use the same name in JSON as in Java. The JsonProperty names still fix the
    * wire format, so renaming a field does not rename its JSON key.
    */
   @JsonProperty("uuid")
   @Schema(name = API_UUID_DESCRIPTION, example = API_UUID_EXAMPLE)
   private String uuid;

   @JsonProperty("username")
   @Schema(name = API_USERNAME_DESCRIPTION, example = API_USERNAME_EXAMPLE)
   private String username;

   @JsonProperty("address")
   @Schema(name = API_ADDRESS_DESCRIPTION, example = API_ADDRESS_EXAMPLE)
   private String address;

   /**
    * The flags are boxed Booleans, so a missing value stays null and NON_NULL omits it. A
    * primitive boolean would default to false and always be serialized, and callers could no
    * longer tell an unknown value from false.
    */
   @JsonProperty("e2eEnabled")
   @Schema(name = API_E2E_ENABLED_DESCRIPTION)
   private Boolean e2eEnabled;

   @JsonProperty("firstName")
   @Schema(name = API_FIRST_NAME_DESCRIPTION, example = API_FIRST_NAME_EXAMPLE)
   private String firstName;

   @JsonProperty("lastName")
   @Schema(name = API_LAST_NAME_DESCRIPTION, example = API_LAST_NAME_EXAMPLE)
   private String lastName;

   @JsonProperty("displayLabel")
   @Schema(name = API_DISPLAY_LABEL_DESCRIPTION, example = API_DISPLAY_LABEL_EXAMPLE)
   private String displayLabel;

   @JsonProperty("phone")
   @Schema(name = API_PHONE_DESCRIPTION, example = API_PHONE_EXAMPLE)
   private String phone;

   @JsonProperty("company")
   @Schema(name = API_COMPANY_DESCRIPTION, example = API_COMPANY_EXAMPLE)
   private String company;

   @JsonProperty("position")
   @Schema(name = API_POSITION_DESCRIPTION, example = API_POSITION_EXAMPLE)
   private String position;

   @JsonProperty("signature")
   @Schema(name = API_SIGNATURE_DESCRIPTION, example = API_SIGNATURE_EXAMPLE)
   private String signature;

   @JsonProperty("language")
   @Schema(name = API_LANGUAGE_DESCRIPTION, example = API_LANGUAGE_EXAMPLE)
   private String language;

   @JsonProperty("enabled")
   @Schema(name = API_ENABLED_DESCRIPTION)
   private Boolean enabled;

   @JsonProperty("ldapUser")
   @Schema(name = API_LDAP_USER_DESCRIPTION)
   private Boolean ldapUser;

   @JsonProperty("samlUser")
   @Schema(name = API_SAML_USER_DESCRIPTION)
   private Boolean samlUser;

   /**
    * This field is boxed for the same reason as the flags: a null value is omitted from the output
    * instead of being written as 0.
    */
   @JsonProperty("createdDate")
   @Schema(name = API_CREATED_DATE_DESCRIPTION, example = API_CREATED_DATE_EXAMPLE)
   private Long createdDate;

   /**
    * The default applies only through the no-args constructor. Jackson then calls the setter when
    * the property is present, and the all-args constructor can still set null. List.of() returns
    * an immutable list, so calling add on the default value throws UnsupportedOperationException.
    * Assign a new list instead of mutating the default one.
    */
   @JsonProperty("userGroupNames")
   @Schema(name = API_USER_GROUP_NAMES_DESCRIPTION, example = API_USER_GROUP_NAMES_EXAMPLE)
   private List<String> userGroupNames = List.of();
}
