/*
 * A serializable user record that Jackson maps to and from a JSON object, with fixed key names, a
 * fixed key order and null fields left out. Key material is kept in two transient, JSON-ignored
 * holders, an DRAVANIXKeyPair and a SecuPassV3. Convenience accessors reach into those holders and
 * return null while a holder is absent. Username, address and uuid use set-once setters, so an
 * identity cannot be reassigned after a non-null value is stored.
 */
package com.dravanix.sdk.base.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.dravanix.sdk.base.model.graphql.secuPassV3.SecuPassV3;

import java.io.Serializable;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;
import static com.dravanix.sdk.base.model.DRAVANIXUser.*;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonPropertyOrder({
        // Fixes the key order in JSON output, which differs from the field declaration order
        // below.
        UUID_PROPERTY,
        USERNAME_PROPERTY,
        ADDRESS_PROPERTY,
        DISPLAY_LABEL_PROPERTY,
        PASSWORD_PROPERTY,
        SECUPASS_PROPERTY,
        SECUPASS_GENERATION_SALT_PROPERTY,
        E2E_ENABLED_PROPERTY,
        FIRST_NAME_PROPERTY,
        LAST_NAME_PROPERTY,
        PHONE_PROPERTY,
        COMPANY_PROPERTY,
        POSITION_PROPERTY,
        SIGNATURE_PROPERTY,
        LANGUAGE_PROPERTY,
        ENABLED_PROPERTY,
        LDAP_USER_PROPERTY,
        SAML_USER_PROPERTY,
        CREATED_DATE_PROPERTY,
        USER_GROUP_NAMES_PROPERTY
})
@JsonRootName(value = USER_JSON_OBJECT_NAME)
@JsonInclude(NON_NULL)
public class DRAVANIXUser implements Serializable {

    // Used as the wrapper key only when the ObjectMapper has root wrapping or unwrapping enabled.
    public static final String USER_JSON_OBJECT_NAME = "user";

    public static final String UUID_PROPERTY = "uuid";

    public static final String USERNAME_PROPERTY = "username";

    // The JSON key "email" maps to the field named address.
    public static final String ADDRESS_PROPERTY = "email";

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


    // Left out of toString but still written to JSON whenever it is non-null.
    @ToString.Exclude
    @JsonProperty(PASSWORD_PROPERTY)
    private String password;

    @JsonProperty(USERNAME_PROPERTY)
    private String username;

    @JsonProperty(ADDRESS_PROPERTY)
    private String address;

    @JsonProperty(DISPLAY_LABEL_PROPERTY)
    private String displayLabel;

    // Left out of toString like password, yet still serialized to JSON when set.
    @ToString.Exclude
    @JsonProperty(SECUPASS_PROPERTY)
    private String secuPass;

    @JsonProperty(UUID_PROPERTY)
    private String uuid;

    @JsonProperty(E2E_ENABLED_PROPERTY)
    private Boolean e2eEnabled;

    @JsonProperty(SECUPASS_GENERATION_SALT_PROPERTY)
    private String secuPassGenerationSalt;

    @JsonProperty(FIRST_NAME_PROPERTY)
    private String firstName;

    @JsonProperty(LAST_NAME_PROPERTY)
    private String lastName;

    @JsonProperty(PHONE_PROPERTY)
    private String phone;

    @JsonProperty(COMPANY_PROPERTY)
    private String company;

    @JsonProperty(POSITION_PROPERTY)
    private String position;

    @JsonProperty(SIGNATURE_PROPERTY)
    private String signature;

    @JsonProperty(LANGUAGE_PROPERTY)
    private String language;

    @JsonProperty(ENABLED_PROPERTY)
    private Boolean enabled;

    @JsonProperty(LDAP_USER_PROPERTY)
    private Boolean ldapUser;

    @JsonProperty(SAML_USER_PROPERTY)
    private Boolean samlUser;

    @JsonProperty(CREATED_DATE_PROPERTY)
    private Long createdDate;

    // Starts as an empty list, so NON_NULL still writes it as [] unless a constructor caller
    // passes null.
    @JsonProperty(USER_GROUP_NAMES_PROPERTY)
    private List<String> userGroupNames = new ArrayList<>();

    /**
     * Kept out of both Java serialization (transient) and JSON serialization (@JsonIgnore).
     */
    @JsonIgnore
    private transient DRAVANIXKeyPair keyPair;

    // Holds the V3 key material; it is not restored after Java deserialization, so it must be set
    // again with setSecuPassV3.
    @JsonIgnore
    private transient SecuPassV3 secuPassV3;

    // Prefers the address and falls back to the username when the address is null or empty; for
    // address "" and username "bob" it returns "bob", and it returns null when both are null.
    @JsonIgnore
    public String getIdentifier() {
        String username = this.getUsername();
        String address = this.getAddress();
        return (address == null || address.isEmpty()) ? username : address;
    }

    @JsonIgnore
    public PrivateKey getPrivateKey() {
        if (keyPair == null) return null;
        return keyPair.getPrivateKey();
    }

    // Creates a key pair holding only the private key when none exists, otherwise replaces the
    // private key in place and keeps any public key and hash.
    @JsonIgnore
    public void setPrivateKey(PrivateKey privateKey) {
        if (this.keyPair == null) {
            this.keyPair = new DRAVANIXKeyPair(privateKey);
        } else {
            this.keyPair.setPrivateKey(privateKey);
        }
    }

    @JsonIgnore
    public PublicKey getPublicKey() {
        if (keyPair == null) return null;
        return keyPair.getPublicKey();
    }

    // Like getPublicKey, this returns null when no key pair has been created yet.
    @JsonIgnore
    public String getPublicKeyHash() {
        if (keyPair == null) return null;
        return keyPair.getPublicKeyHash();
    }

    // Throws only when a non-null address is already stored, so setAddress(null) followed by
    // setAddress("a@b") succeeds, but a second non-null call throws.
    public void setAddress(String address) {
        if (this.address != null) {
            throw new IllegalArgumentException("The Address can only be set once on a user");
        }
        this.address = address;
    }

    // The public key and its hash are always replaced together, so they stay paired; an existing
    // private key is kept.
    @JsonIgnore
    public void setPublicKey(PublicKey publicKey, String publicKeyHash) {
        if (this.keyPair == null) {
            this.keyPair = new DRAVANIXKeyPair(publicKey, publicKeyHash);
        } else {
            this.keyPair.setPublicKey(publicKey);
            this.keyPair.setPublicKeyHash(publicKeyHash);
        }
    }
  
    @JsonIgnore
    public void setSecuPassV3(final SecuPassV3 secuPassV3) {
        this.secuPassV3 = secuPassV3;
    }

    @JsonIgnore
    public PrivateKey getPrivateKeyV3() {
        if (this.secuPassV3 == null)
            return null;

        return this.secuPassV3.getPrivateKey();
    }

    // Requires setSecuPassV3 to have been called first, because secuPassV3 is dereferenced here
    // without a null check.
    @JsonIgnore
    public void setPrivateKeyV3(final PrivateKey privateKey) {
        this.secuPassV3.setPrivateKey(privateKey);
    }

    @JsonIgnore
    public PublicKey getPublicKeyV3() {
        if (this.secuPassV3 == null)
            return null;

        return this.secuPassV3.getPublicKey();
    }
    
    // Same set-once rule as setAddress: only a stored non-null username blocks a new value.
    public void setUsername(String username) {
        if (this.username != null) {
            throw new IllegalArgumentException("The Username can only be set once on a user");
        }
        this.username = username;
    }

    // Same set-once rule: the uuid can be written again only while it is still null.
    public void setUuid(String uuid) {
        if (this.uuid != null) {
            throw new IllegalArgumentException("The Uuid can only be set once on a user");
        }
        this.uuid = uuid;
    }
}
