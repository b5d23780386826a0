/*
 * Represents a SecuTransfer user as returned by the API: id, email, first, last and display name,
 * the registered flag, two licence flags, the storage usage and the user's SecuPass, plus any JSON
 * properties without a matching field. Role assignments carry it as their authorized user, and
 * secutransferUser and currentlyAuthenticatedUser return it. Only the fields a projection asked
 * for are filled; the rest stay null. equals, hashCode and toString read all eleven fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

import javax.validation.constraints.NotNull;

/**
 * Every field can change through a setter and none is final, and hashCode reads all of them, so an
 * instance changed after being put in a HashSet or used as a HashMap key is no longer found there.
 */
public class SecutransferUserGQL implements Serializable {

    /**
     * Java serialization compares this value on reading, so a stream written with a different
     * value fails with InvalidClassException; it stays 1L while the fields keep a compatible
     * shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A Bean Validation marker only: neither the constructor nor setId checks it, so a null id is
     * kept until a validator inspects the object.
     */
    @NotNull
    private String id;
    private String email;
    private String firstName;
    private String lastName;
    private String displayName;
    /**
     * A Boolean wrapper rather than boolean, so null (field not selected in the projection) stays
     * distinct from false.
     */
    private Boolean registered;
    /**
     * Named with the is prefix in the schema, so the getter is getIsLicensedToCreateDatarooms and
     * Jackson keeps the schema name.
     */
    private Boolean isLicensedToCreateDatarooms;
    /**
     * Same three states as registered: true, false, or null when the projection left the field
     * out.
     */
    private Boolean isAllowedToUseAnyLicensedSecuroomsFeature;
    /**
     * Nested object; stays null unless the projection selected storageUsage together with its own
     * subfields.
     */
    private UserStorageUsageGQL storageUsage;
    /**
     * Null for a user who has not activated a SecuPass yet; key sharing skips such users.
     */
    private SecuPassGQL secuPass;
    /**
     * Jackson stores incoming JSON properties with no matching field here and writes them back out
     * as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    /**
     * Jackson creates the instance through this constructor and then fills the fields, which is
     * why every field starts null.
     */
    public SecutransferUserGQL() {
    }

    /**
     * Argument order must match the order used by Builder.build(); references are stored as given
     * without copying.
     */
    public SecutransferUserGQL(String id, String email, String firstName, String lastName, String displayName, Boolean registered, Boolean isLicensedToCreateDatarooms, Boolean isAllowedToUseAnyLicensedSecuroomsFeature, UserStorageUsageGQL storageUsage, SecuPassGQL secuPass, Map<String, Object> unknownJsonValues) {
        // Assigns all eleven values unchecked; nulls are accepted everywhere, id included.
        this.id = id;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.displayName = displayName;
        this.registered = registered;
        this.isLicensedToCreateDatarooms = isLicensedToCreateDatarooms;
        this.isAllowedToUseAnyLicensedSecuroomsFeature = isAllowedToUseAnyLicensedSecuroomsFeature;
        this.storageUsage = storageUsage;
        this.secuPass = secuPass;
        this.unknownJsonValues = unknownJsonValues;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the wrapper, so unboxing it into a boolean throws NullPointerException when
     * registered was not selected.
     */
    public Boolean getRegistered() {
        return registered;
    }

    public void setRegistered(Boolean registered) {
        this.registered = registered;
    }

    public Boolean getIsLicensedToCreateDatarooms() {
        return isLicensedToCreateDatarooms;
    }

    public void setIsLicensedToCreateDatarooms(Boolean isLicensedToCreateDatarooms) {
        this.isLicensedToCreateDatarooms = isLicensedToCreateDatarooms;
    }

    /**
     * Same null rule as getRegistered: test for null before unboxing.
     */
    public Boolean getIsAllowedToUseAnyLicensedSecuroomsFeature() {
        return isAllowedToUseAnyLicensedSecuroomsFeature;
    }

    public void setIsAllowedToUseAnyLicensedSecuroomsFeature(Boolean isAllowedToUseAnyLicensedSecuroomsFeature) {
        this.isAllowedToUseAnyLicensedSecuroomsFeature = isAllowedToUseAnyLicensedSecuroomsFeature;
    }

    public UserStorageUsageGQL getStorageUsage() {
        return storageUsage;
    }

    public void setStorageUsage(UserStorageUsageGQL storageUsage) {
        this.storageUsage = storageUsage;
    }

    /**
     * Null both when the user has no SecuPass and when the projection did not ask for it; the
     * object alone cannot tell these cases apart.
     */
    public SecuPassGQL getSecuPass() {
        return secuPass;
    }

    public void setSecuPass(SecuPassGQL secuPass) {
        this.secuPass = secuPass;
    }

    /**
     * Returns the field itself, so entries put through the returned map change equals, hashCode
     * and toString of this object.
     */
    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity shortcut: an object always equals itself, even with every field null.
        if (this == obj) {
            return true;
        }
        // Compares exact classes instead of using instanceof, so an instance of a subclass never
        // equals a SecutransferUserGQL and equals stays symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SecutransferUserGQL that = (SecutransferUserGQL) obj;
        // Objects.equals counts two nulls as equal, so two users fetched with only id selected are
        // equal whenever their ids match, e.g. both "u1" with every other field null.
        return Objects.equals(id, that.id) &&
            Objects.equals(email, that.email) &&
            Objects.equals(firstName, that.firstName) &&
            Objects.equals(lastName, that.lastName) &&
            Objects.equals(displayName, that.displayName) &&
            Objects.equals(registered, that.registered) &&
            Objects.equals(isLicensedToCreateDatarooms, that.isLicensedToCreateDatarooms) &&
            Objects.equals(isAllowedToUseAnyLicensedSecuroomsFeature, that.isAllowedToUseAnyLicensedSecuroomsFeature) &&
            Objects.equals(storageUsage, that.storageUsage) &&
            Objects.equals(secuPass, that.secuPass) &&
            Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields as equals, so equal objects give equal hashes; a null
        // field adds 0 to the running 31-based sum.
        return Objects.hash(id, email, firstName, lastName, displayName, registered, isLicensedToCreateDatarooms, isAllowedToUseAnyLicensedSecuroomsFeature, storageUsage, secuPass, unknownJsonValues);
    }

    /**
     * With nothing set the joiner has no entries and the result is "{  }", the prefix and suffix
     * back to back.
     */
    @Override
    public String toString() {
        // Reference fields are printed only when non-null.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (id != null) {
            // getEntry quotes a String, so id "u1" with only registered true besides gives { id:
            // "u1", registered: true }.
            joiner.add("id: " + GraphQLRequestSerializer.getEntry(id));
        }
        if (email != null) {
            joiner.add("email: " + GraphQLRequestSerializer.getEntry(email));
        }
        if (firstName != null) {
            joiner.add("firstName: " + GraphQLRequestSerializer.getEntry(firstName));
        }
        if (lastName != null) {
            joiner.add("lastName: " + GraphQLRequestSerializer.getEntry(lastName));
        }
        if (displayName != null) {
            joiner.add("displayName: " + GraphQLRequestSerializer.getEntry(displayName));
        }
        if (registered != null) {
            // A Boolean goes out unquoted, as true or false.
            joiner.add("registered: " + GraphQLRequestSerializer.getEntry(registered));
        }
        if (isLicensedToCreateDatarooms != null) {
            joiner.add("isLicensedToCreateDatarooms: " + GraphQLRequestSerializer.getEntry(isLicensedToCreateDatarooms));
        }
        if (isAllowedToUseAnyLicensedSecuroomsFeature != null) {
            joiner.add("isAllowedToUseAnyLicensedSecuroomsFeature: " + GraphQLRequestSerializer.getEntry(isAllowedToUseAnyLicensedSecuroomsFeature));
        }
        if (storageUsage != null) {
            joiner.add("storageUsage: " + GraphQLRequestSerializer.getEntry(storageUsage));
        }
        if (secuPass != null) {
            joiner.add("secuPass: " + GraphQLRequestSerializer.getEntry(secuPass));
        }
        // The whole map is printed as one value under the key unknownJsonValues, not spread into
        // top-level keys as ShareFileInputGQL does.
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    /**
     * Each call returns a fresh Builder with all fields null.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Holds pending values until build; a Builder can be reused, and each build makes a new object
     * that shares the same references, including the same unknownJsonValues map.
     */
    public static class Builder {

        private String id;
        private String email;
        private String firstName;
        private String lastName;
        private String displayName;
        private Boolean registered;
        private Boolean isLicensedToCreateDatarooms;
        private Boolean isAllowedToUseAnyLicensedSecuroomsFeature;
        private UserStorageUsageGQL storageUsage;
        private SecuPassGQL secuPass;
        private Map<String, Object> unknownJsonValues;

        /**
         * Setters return this so calls chain, e.g. builder().setId("u1").setEmail(...).build().
         */
        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setRegistered(Boolean registered) {
            this.registered = registered;
            return this;
        }

        public Builder setIsLicensedToCreateDatarooms(Boolean isLicensedToCreateDatarooms) {
            this.isLicensedToCreateDatarooms = isLicensedToCreateDatarooms;
            return this;
        }

        public Builder setIsAllowedToUseAnyLicensedSecuroomsFeature(Boolean isAllowedToUseAnyLicensedSecuroomsFeature) {
            this.isAllowedToUseAnyLicensedSecuroomsFeature = isAllowedToUseAnyLicensedSecuroomsFeature;
            return this;
        }

        public Builder setStorageUsage(UserStorageUsageGQL storageUsage) {
            this.storageUsage = storageUsage;
            return this;
        }

        public Builder setSecuPass(SecuPassGQL secuPass) {
            this.secuPass = secuPass;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Nothing is validated here, so any value never set reaches the constructor as null, id
         * included.
         */
        public SecutransferUserGQL build() {
            return new SecutransferUserGQL(id, email, firstName, lastName, displayName, registered, isLicensedToCreateDatarooms, isAllowedToUseAnyLicensedSecuroomsFeature, storageUsage, secuPass, unknownJsonValues);
        }
    }

}
