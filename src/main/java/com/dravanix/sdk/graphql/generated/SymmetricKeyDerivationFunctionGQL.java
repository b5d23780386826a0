/*
 * Describes a symmetric key derivation function as two enum values, the function name and the hash
 * it uses, together with any extra JSON properties. Jackson reads name and hash by field name,
 * sends unrecognized properties into unknownJsonValues, and writes them back out flattened beside
 * the two fields. Objects are made with setters, the all-arguments constructor or the Builder.
 * Equality, hashing and toString cover all three fields.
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

public class SymmetricKeyDerivationFunctionGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    public SymmetricKeyDerivationFunctionGQL() {
    }

    public SymmetricKeyDerivationFunctionGQL(
        SymmetricKeyDerivationFunctionNameGQL name,
        SymmetricKeyDerivationFunctionHashGQL hash,
        Map<String, Object> unknownJsonValues
    ) {
        this.name = name;
        this.hash = hash;
        this.unknownJsonValues = unknownJsonValues;
    }

    @NotNull
    private SymmetricKeyDerivationFunctionNameGQL name;
    @NotNull
    private SymmetricKeyDerivationFunctionHashGQL hash;

    /**
     * The constructor, setter and Builder store the given map reference without copying it.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public SymmetricKeyDerivationFunctionNameGQL getName() {
        return name;
    }

    public void setName(SymmetricKeyDerivationFunctionNameGQL name) {
        this.name = name;
    }

    public SymmetricKeyDerivationFunctionHashGQL getHash() {
        return hash;
    }

    public void setHash(SymmetricKeyDerivationFunctionHashGQL hash) {
        this.hash = hash;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * Objects are equal only when their classes match exactly and name, hash and the
     * extra-property map are all equal. Enum constants are singletons, so the two enum fields
     * effectively compare by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SymmetricKeyDerivationFunctionGQL that = (SymmetricKeyDerivationFunctionGQL) o;
        return Objects.equals(this.name, that.name) &&
                Objects.equals(this.hash, that.hash) &&
                Objects.equals(this.unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, hash, unknownJsonValues);
    }

    /**
     * Builds "{ name: ..., hash: ..., unknownJsonValues: ... }" from the non-null fields only,
     * each value rendered by GraphQLRequestSerializer.getEntry. If all fields are null the output
     * is "{  }".
     */
    @Override
    public String toString() {
        StringJoiner sj = new StringJoiner(", ", "{ ", " }");

        if (name != null) {
            sj.add("name: " + GraphQLRequestSerializer.getEntry(name));
        }
        if (hash != null) {
            sj.add("hash: " + GraphQLRequestSerializer.getEntry(hash));
        }
        if (unknownJsonValues != null) {
            sj.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return sj.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private SymmetricKeyDerivationFunctionNameGQL name;
        private SymmetricKeyDerivationFunctionHashGQL hash;
        private Map<String, Object> unknownJsonValues;

        public Builder setName(SymmetricKeyDerivationFunctionNameGQL name) {
            this.name = name;
            return this;
        }

        public Builder setHash(SymmetricKeyDerivationFunctionHashGQL hash) {
            this.hash = hash;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * build() can be called repeatedly, and each call returns a new object made from the
         * builder's current values.
         */
        public SymmetricKeyDerivationFunctionGQL build() {
            return new SymmetricKeyDerivationFunctionGQL(name, hash, unknownJsonValues);
        }
    }
}
