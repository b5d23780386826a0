/*
 * Serializable value object holding one inbox owner e-mail address, plus a catch-all map. Through
 * its any-getter and any-setter annotations, Jackson fills that map with response properties that
 * match no field and writes it back out as top-level properties. An instance can be made with the
 * empty constructor and setters, with the full constructor, or with the nested Builder, which only
 * collects both values and then calls that constructor. equals and hashCode cover both fields, and
 * toString shows only the ones that are not null.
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

@SuppressWarnings({"DanglingJavadoc", "unused"})
public class ForwardedInboxesGQL implements Serializable {

    // Fixed version number for Java serialization, so serialized forms of this class stay
    // compatible while the number is unchanged.
    private static final long serialVersionUID = 1L;

    /**
     * E-mail address of the contact to forward
     */
    @NotNull
    private String inboxOwnerAddress;

    /**
     * Gets unknown JSON values that are not deserialized to properties. <br>
     * Field names in response object which cannot be matched to any property are stored here.<br>
     * This is for forward compatibility with GraphQL endpoint before updating the SDK to use fields newly added to endpoint. <br>
     * If a field originally contained an object, it will be returned as Map&lt;String,Object&gt;
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    // Leaves both fields null; they are filled later by setters or by deserialization.
    public ForwardedInboxesGQL() {
    }

    // Stores both references as given, with no copy, so the caller and this object share the same
    // map.
    public ForwardedInboxesGQL(String inboxOwnerAddress, Map<String, Object> unknownJsonValues) {
        this.inboxOwnerAddress = inboxOwnerAddress;
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * getInboxOwnerAddress -  E-mail address of the contact to forward
     *
     * @return inboxOwnerAddress
     */
    public String getInboxOwnerAddress() {
        // The @NotNull on the field is only checked when a bean validator runs, so this getter may
        // still return null.
        return inboxOwnerAddress;
    }

    /**
     * setInboxOwnerAddress -  E-mail address of the contact to forward
     */
    public void setInboxOwnerAddress(String inboxOwnerAddress) {
        this.inboxOwnerAddress = inboxOwnerAddress;
    }

    /**
     * Gets unknown JSON values that are not deserialized to properties. <br>
     * Field names in response object which cannot be matched to any property are stored here.<br>
     * This is for forward compatibility with GraphQL endpoint before updating the SDK to use fields newly added to endpoint. <br>
     * If a field originally contained an object, it will be returned as Map&lt;String,Object&gt;
     *
     * @return unknownJsonValues
     */
    public Map<String, Object> getUnknownJsonValues() {
        // Returns the stored map itself, so changes made through it alter this object's equality
        // and hash.
        return unknownJsonValues;
    }

    /**
     * Sets unknown JSON values that are not deserialized to properties. <br>
     * Field names in response object which cannot be matched to any property are stored here.<br>
     * This is for forward compatibility with GraphQL endpoint before updating the SDK to use fields newly added to endpoint. <br>
     * If a field originally contained an object, it will be returned as Map&lt;String,Object&gt;
     */
    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ForwardedInboxesGQL that = (ForwardedInboxesGQL) obj;
        // Two objects are equal only when both the address and the unknown-values map are equal,
        // and null counts as equal to null.
        return Objects.equals(this.inboxOwnerAddress, that.inboxOwnerAddress) &&
                Objects.equals(this.unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal objects give equal hashes.
        return Objects.hash(this.inboxOwnerAddress, this.unknownJsonValues);
    }

    @Override
    public String toString() {
        // With both fields null, the joiner adds nothing and the result is just its prefix and
        // suffix, "{  }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        // Fields that are null are left out instead of being printed as null.
        if (inboxOwnerAddress != null) joiner.add("inboxOwnerAddress: " + GraphQLRequestSerializer.getEntry(inboxOwnerAddress));
        if (unknownJsonValues != null) joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    // Mutable helper whose setters return the builder itself. build can be called several times,
    // and each call makes a new object that shares the builder's current map reference.
    public static class Builder {

        private String inboxOwnerAddress;

        private Map<String, Object> unknownJsonValues;

        public Builder setInboxOwnerAddress(String inboxOwnerAddress) {
            this.inboxOwnerAddress = inboxOwnerAddress;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public ForwardedInboxesGQL build() {
            // Any value never set on the builder stays null in the built object.
            return new ForwardedInboxesGQL(inboxOwnerAddress, unknownJsonValues);
        }

    }

}
