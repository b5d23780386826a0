/*
 * Holds a key derivation function choice: a name value from SymmetricKeyDerivationFunctionNameGQL,
 * a hash value, and a map that catches any extra JSON properties. Values arrive through the
 * no-argument constructor and setters, which is how Jackson fills them, or through Builder, whose
 * build() hands its three fields straight to the all-arguments constructor. equals, hashCode and
 * toString all read the same three fields, so any new field must be added to each of them and to
 * Builder.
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

public class SymmetricKeyDerivationFunctionInputGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The NotNull marks on name and hash are checked only when a javax.validation validator runs.
     * The constructors, setters and Builder accept null without complaint.
     */
    @NotNull
    private SymmetricKeyDerivationFunctionNameGQL name;

    @NotNull
    private SymmetricKeyDerivationFunctionHashGQL hash;

    /**
     * Jackson's any-setter puts each incoming JSON property that matches no other field into this
     * map. The any-getter writes those entries back out as top-level properties, so unknown keys
     * survive a read followed by a write.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public SymmetricKeyDerivationFunctionInputGQL() {
    }

    public SymmetricKeyDerivationFunctionInputGQL(SymmetricKeyDerivationFunctionNameGQL name, SymmetricKeyDerivationFunctionHashGQL hash, Map<String, Object> unknownJsonValues) {
        this.name = name;
        this.hash = hash;
        this.unknownJsonValues = unknownJsonValues;
    }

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Comparing getClass() rather than using instanceof means a subclass instance never equals
        // this class, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        SymmetricKeyDerivationFunctionInputGQL that = (SymmetricKeyDerivationFunctionInputGQL) o;

        return Objects.equals(name, that.name) &&  
               Objects.equals(hash, that.hash) &&  
               Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, hash, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Null fields are left out. With only name set the result is "{ name: ... }", and with
        // nothing set StringJoiner yields just its prefix and suffix, "{  }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (name != null) {
            joiner.add("name: " + GraphQLRequestSerializer.getEntry(name));
        }
        if (hash != null) {
            joiner.add("hash: " + GraphQLRequestSerializer.getEntry(hash));
        }
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private SymmetricKeyDerivationFunctionNameGQL name;
        private SymmetricKeyDerivationFunctionHashGQL hash;
        private Map<String, Object> unknownJsonValues;

        public SymmetricKeyDerivationFunctionInputGQL.Builder setName(SymmetricKeyDerivationFunctionNameGQL name) {
            this.name = name;
            return this;
        }
        public SymmetricKeyDerivationFunctionInputGQL.Builder setHash(SymmetricKeyDerivationFunctionHashGQL hash) {
            this.hash = hash;
            return this;
        }
        public SymmetricKeyDerivationFunctionInputGQL.Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public SymmetricKeyDerivationFunctionInputGQL build() {
            return new SymmetricKeyDerivationFunctionInputGQL(name, hash, unknownJsonValues);
        }
    }
}
