/*
 * Carries the publicKeyV2, encryptedPrivateKeyV2 and encryptedPrivateKeyV2Salt strings, plus a
 * catch-all map for extra JSON properties. It can be created empty and filled through the setters,
 * or filled all at once through the constructor or the Builder. Nothing here checks the values at
 * assignment time. toString serialises only the non-null fields into a "{ name: value, ... }"
 * literal for use in a GraphQL request.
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

public class SecuPassV2InputGQL implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Required only when a validator runs. The constructor, setters and Builder all accept null.
     */
    @NotNull
    private String publicKeyV2;
    @NotNull
    private String encryptedPrivateKeyV2;
    @NotNull
    private String encryptedPrivateKeyV2Salt;
    /**
     * Jackson fills this map with input properties that match no declared field and writes them
     * back out when serialising.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public SecuPassV2InputGQL() {
    }

    /**
     * Argument order must match: public key, encrypted private key, salt, then the extra-property
     * map, which is kept by reference.
     */
    public SecuPassV2InputGQL(String publicKeyV2, String encryptedPrivateKeyV2, String encryptedPrivateKeyV2Salt, Map<String, Object> unknownJsonValues) {
        this.publicKeyV2 = publicKeyV2;
        this.encryptedPrivateKeyV2 = encryptedPrivateKeyV2;
        this.encryptedPrivateKeyV2Salt = encryptedPrivateKeyV2Salt;
        this.unknownJsonValues = unknownJsonValues;
    }

    public String getPublicKeyV2() {
        return publicKeyV2;
    }

    public void setPublicKeyV2(String publicKeyV2) {
        this.publicKeyV2 = publicKeyV2;
    }

    public String getEncryptedPrivateKeyV2() {
        return encryptedPrivateKeyV2;
    }

    public void setEncryptedPrivateKeyV2(String encryptedPrivateKeyV2) {
        this.encryptedPrivateKeyV2 = encryptedPrivateKeyV2;
    }

    public String getEncryptedPrivateKeyV2Salt() {
        return encryptedPrivateKeyV2Salt;
    }

    public void setEncryptedPrivateKeyV2Salt(String encryptedPrivateKeyV2Salt) {
        this.encryptedPrivateKeyV2Salt = encryptedPrivateKeyV2Salt;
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

        SecuPassV2InputGQL that = (SecuPassV2InputGQL) obj;
        // Field-by-field comparison including the extra-property map. The getClass check above
        // stops a subclass from equalling this type.
        return Objects.equals(publicKeyV2, that.publicKeyV2) &&
                Objects.equals(encryptedPrivateKeyV2, that.encryptedPrivateKeyV2) &&
                Objects.equals(encryptedPrivateKeyV2Salt, that.encryptedPrivateKeyV2Salt) &&
                Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(publicKeyV2, encryptedPrivateKeyV2, encryptedPrivateKeyV2Salt, unknownJsonValues);
    }

    @Override
    public String toString() {
        // The prefix and suffix give the braces of an object literal, and the ", " delimiter
        // separates the entries.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        // Null fields are skipped rather than printed as null. Example: only the salt set gives "{
        // encryptedPrivateKeyV2Salt: " followed by its getEntry value and " }".
        if (this.publicKeyV2 != null) {
            joiner.add("publicKeyV2: " + GraphQLRequestSerializer.getEntry(publicKeyV2));
        }
        if (this.encryptedPrivateKeyV2 != null) {
            joiner.add("encryptedPrivateKeyV2: " + GraphQLRequestSerializer.getEntry(encryptedPrivateKeyV2));
        }
        if (this.encryptedPrivateKeyV2Salt != null) {
            joiner.add("encryptedPrivateKeyV2Salt: " + GraphQLRequestSerializer.getEntry(encryptedPrivateKeyV2Salt));
        }
        if (this.unknownJsonValues != null) {
            // The map goes through getEntry as a whole value under the key unknownJsonValues.
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects values across chained setter calls, each returning the same Builder.
     */
    public static class Builder {
        private String publicKeyV2;
        private String encryptedPrivateKeyV2;
        private String encryptedPrivateKeyV2Salt;
        private Map<String, Object> unknownJsonValues;

        public Builder setPublicKeyV2(String publicKeyV2) {
            this.publicKeyV2 = publicKeyV2;
            return this;
        }

        public Builder setEncryptedPrivateKeyV2(String encryptedPrivateKeyV2) {
            this.encryptedPrivateKeyV2 = encryptedPrivateKeyV2;
            return this;
        }

        public Builder setEncryptedPrivateKeyV2Salt(String encryptedPrivateKeyV2Salt) {
            this.encryptedPrivateKeyV2Salt = encryptedPrivateKeyV2Salt;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public SecuPassV2InputGQL build() {
            // Passes the collected values to the all-args constructor in its declared order.
            // Fields never set arrive as null.
            return new SecuPassV2InputGQL(publicKeyV2, encryptedPrivateKeyV2, encryptedPrivateKeyV2Salt, unknownJsonValues);
        }
    }
}
