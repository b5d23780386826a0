/*
 * Holds the four string values of a SecuPassV2 record — userId, publicKey, encryptedPrivateKey and
 * encryptedPrivateKeySalt — plus any JSON properties that have no matching field. It can be filled
 * through the all-args constructor, the setters or the nested Builder, and none of them checks
 * anything. The @NotNull marks only take effect when a Bean Validation validator is run. toString
 * renders the set fields as a GraphQL-style object literal, and equals and hashCode cover all five
 * fields.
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

public class SecuPassV2GQL implements Serializable {
    private static final long serialVersionUID = 1L;

    @NotNull
    private String userId;
    @NotNull
    private String publicKey;
    @NotNull
    private String encryptedPrivateKey;
    @NotNull
    private String encryptedPrivateKeySalt;
    /**
     * Jackson's any-getter and any-setter let deserialization store unrecognised JSON properties
     * here, and serialization writes them back out as top-level properties. This field stays null
     * until such a property appears or it is set.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public SecuPassV2GQL() {
    }

    /**
     * Stores every argument as given, nulls included, and the map is held by reference.
     */
    public SecuPassV2GQL(String userId, String publicKey, String encryptedPrivateKey, String encryptedPrivateKeySalt, Map<String, Object> unknownJsonValues) {
        this.userId = userId;
        this.publicKey = publicKey;
        this.encryptedPrivateKey = encryptedPrivateKey;
        this.encryptedPrivateKeySalt = encryptedPrivateKeySalt;
        this.unknownJsonValues = unknownJsonValues;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getEncryptedPrivateKey() {
        return encryptedPrivateKey;
    }

    public void setEncryptedPrivateKey(String encryptedPrivateKey) {
        this.encryptedPrivateKey = encryptedPrivateKey;
    }

    public String getEncryptedPrivateKeySalt() {
        return encryptedPrivateKeySalt;
    }

    public void setEncryptedPrivateKeySalt(String encryptedPrivateKeySalt) {
        this.encryptedPrivateKeySalt = encryptedPrivateKeySalt;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        SecuPassV2GQL that = (SecuPassV2GQL) obj;
        // All five fields must match. Null equals null through Objects.equals, and the maps
        // compare entry by entry.
        return Objects.equals(userId, that.userId) &&
                Objects.equals(publicKey, that.publicKey) &&
                Objects.equals(encryptedPrivateKey, that.encryptedPrivateKey) &&
                Objects.equals(encryptedPrivateKeySalt, that.encryptedPrivateKeySalt) &&
                Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, keeping the two consistent.
        return Objects.hash(userId, publicKey, encryptedPrivateKey, encryptedPrivateKeySalt, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Example: with only userId set, the result is "{ " + "userId: " + the getEntry value + "
        // }". With every field null, the joiner yields just its prefix and suffix, "{  }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (this.userId != null) {
            // Values are formatted by GraphQLRequestSerializer.getEntry rather than concatenated
            // raw.
            joiner.add("userId: " + GraphQLRequestSerializer.getEntry(userId));
        }
        if (this.publicKey != null) {
            joiner.add("publicKey: " + GraphQLRequestSerializer.getEntry(publicKey));
        }
        if (this.encryptedPrivateKey != null) {
            joiner.add("encryptedPrivateKey: " + GraphQLRequestSerializer.getEntry(encryptedPrivateKey));
        }
        if (this.encryptedPrivateKeySalt != null) {
            joiner.add("encryptedPrivateKeySalt: " + GraphQLRequestSerializer.getEntry(encryptedPrivateKeySalt));
        }
        // The unknown-property map is printed under the literal key unknownJsonValues, not spread
        // into separate entries.
        if (this.unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Mutable and reusable. Each build call makes a new object from the current values, and
     * successive objects share the same map reference.
     */
    public static class Builder {
        private String userId;
        private String publicKey;
        private String encryptedPrivateKey;
        private String encryptedPrivateKeySalt;
        private Map<String, Object> unknownJsonValues;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setPublicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder setEncryptedPrivateKey(String encryptedPrivateKey) {
            this.encryptedPrivateKey = encryptedPrivateKey;
            return this;
        }

        public Builder setEncryptedPrivateKeySalt(String encryptedPrivateKeySalt) {
            this.encryptedPrivateKeySalt = encryptedPrivateKeySalt;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public SecuPassV2GQL build() {
            // Unset values go in as null; build performs no validation.
            return new SecuPassV2GQL(userId, publicKey, encryptedPrivateKey, encryptedPrivateKeySalt, unknownJsonValues);
        }
    }
}
