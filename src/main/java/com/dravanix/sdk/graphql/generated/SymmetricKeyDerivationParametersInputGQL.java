/*
 * Holds key derivation parameters built from input types: a salt given as a list of bytes, an
 * iteration count, and a map for extra JSON properties. It has the same shape as
 * SymmetricKeyDerivationParametersGQL. Values come from Jackson through the setters or from
 * Builder through the all-arguments constructor. equals, hashCode and toString each cover all
 * three fields, and iterations is a primitive that is never null.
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

public class SymmetricKeyDerivationParametersInputGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * NotNull on salt is enforced only by a javax.validation validator. An empty list satisfies
     * it, while a null passed to the setter or Builder is stored as is.
     */
    @NotNull
    private List<Byte> salt;

    private int iterations;

    /**
     * The any-setter gathers JSON properties other than salt and iterations here, and the
     * any-getter writes them back next to those two.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public SymmetricKeyDerivationParametersInputGQL() {
    }

    public SymmetricKeyDerivationParametersInputGQL(List<Byte> salt, int iterations, Map<String, Object> unknownJsonValues) {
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

        SymmetricKeyDerivationParametersInputGQL that = (SymmetricKeyDerivationParametersInputGQL) o;

        return Objects.equals(salt, that.salt) &&  
               Objects.equals(iterations, that.iterations) &&  
               Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, in the same order, so objects that compare equal always
        // share a hash code. The int iterations is boxed so that it can take part.
        return Objects.hash(salt, iterations, unknownJsonValues);
    }

    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (salt != null) {
            joiner.add("salt: " + GraphQLRequestSerializer.getEntry(salt));
        }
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

        public SymmetricKeyDerivationParametersInputGQL.Builder setSalt(List<Byte> salt) {
            this.salt = salt;
            return this;
        }
        public SymmetricKeyDerivationParametersInputGQL.Builder setIterations(int iterations) {
            this.iterations = iterations;
            return this;
        }
        public SymmetricKeyDerivationParametersInputGQL.Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * A Builder whose setIterations was never called builds an object with 0 iterations,
         * because the Builder's int field starts at 0.
         */
        public SymmetricKeyDerivationParametersInputGQL build() {
            return new SymmetricKeyDerivationParametersInputGQL(salt, iterations, unknownJsonValues);
        }
    }
}
