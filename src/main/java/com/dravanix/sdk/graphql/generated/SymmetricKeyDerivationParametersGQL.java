/*
 * Stores key derivation parameters: a salt as a list of bytes, an iteration count, and a map of
 * extra JSON properties. Jackson or the Builder fills the fields, and equals, hashCode and
 * toString read all three. Unlike the object fields, iterations is a primitive int, so it is never
 * null, defaults to 0 when unset, and is always printed.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

import javax.validation.constraints.NotNull;

public class SymmetricKeyDerivationParametersGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The salt list is stored by reference in the constructor, the setter and the Builder alike. A
     * caller who keeps and changes the list also changes this object's salt and its hash code.
     */
    @NotNull
    private List<Byte> salt;

    /**
     * Left at 0 when neither the setter nor the Builder supplies a value, since both this field
     * and Builder.iterations are plain ints.
     */
    private int iterations;

    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public SymmetricKeyDerivationParametersGQL() {
    }

    public SymmetricKeyDerivationParametersGQL(List<Byte> salt, int iterations, Map<String, Object> unknownJsonValues) {
        this.salt = salt;
        this.iterations = iterations;
        this.unknownJsonValues = unknownJsonValues;
    }

    public List<Byte> getSalt() {
        return salt;
    }

    public void setSalt(List<Byte> salt) { 
        this.salt = salt;
    }
    public int getIterations() {
        return iterations;
    }

    public void setIterations(int iterations) { 
        this.iterations = iterations;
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

        if (o == null || getClass() != o.getClass()) return false;

        SymmetricKeyDerivationParametersGQL that = (SymmetricKeyDerivationParametersGQL) o;

        // Objects.equals boxes both iteration counts and compares their values, so 1000 matches
        // 1000. Salt lists are compared element by element through List.equals.
        return Objects.equals(salt, that.salt) &&  
               Objects.equals(iterations, that.iterations) &&  
               Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(salt, iterations, unknownJsonValues);
    }

    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (salt != null) {
            joiner.add("salt: " + GraphQLRequestSerializer.getEntry(salt));
        }
        // iterations is added unconditionally. Even a fresh object with no fields set therefore
        // prints one part, "iterations: " followed by the entry for 0, instead of an empty "{  }".
        joiner.add("iterations: " + GraphQLRequestSerializer.getEntry(iterations));
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private List<Byte> salt;
        private int iterations;
        private Map<String, Object> unknownJsonValues;

        public SymmetricKeyDerivationParametersGQL.Builder setSalt(List<Byte> salt) {
            this.salt = salt;
            return this;
        }
        public SymmetricKeyDerivationParametersGQL.Builder setIterations(int iterations) {
            this.iterations = iterations;
            return this;
        }
        public SymmetricKeyDerivationParametersGQL.Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public SymmetricKeyDerivationParametersGQL build() {
            return new SymmetricKeyDerivationParametersGQL(salt, iterations, unknownJsonValues);
        }
    }
}
