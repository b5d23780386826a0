/*
 * Holds a key derivation made of input types: a SymmetricKeyDerivationFunctionInputGQL choosing
 * the function, a SymmetricKeyDerivationParametersInputGQL holding its settings, and a map of
 * extra JSON properties. It mirrors SymmetricKeyDerivationGQL field for field but nests the input
 * types, so the two classes cannot stand in for each other. Objects come from Builder or from the
 * no-argument constructor and setters. equals, hashCode and toString all walk the same three
 * fields and delegate to the nested objects' own methods.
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

public class SymmetricKeyDerivationInputGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * NotNull is checked only by a javax.validation validator. A Builder that never sets function
     * still builds and leaves it null.
     */
    @NotNull
    private SymmetricKeyDerivationFunctionInputGQL function;

    @NotNull
    private SymmetricKeyDerivationParametersInputGQL parameters;

    /**
     * Extra JSON properties that match no field are gathered here by the any-setter. The
     * any-getter emits them again alongside function and parameters.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public SymmetricKeyDerivationInputGQL() {
    }

    public SymmetricKeyDerivationInputGQL(SymmetricKeyDerivationFunctionInputGQL function, SymmetricKeyDerivationParametersInputGQL parameters, Map<String, Object> unknownJsonValues) {
        this.function = function;
        this.parameters = parameters;
        this.unknownJsonValues = unknownJsonValues;
    }

    public SymmetricKeyDerivationFunctionInputGQL getFunction() {
        return function;
    }

    public void setFunction(SymmetricKeyDerivationFunctionInputGQL function) { 
        this.function = function;
    }
    public SymmetricKeyDerivationParametersInputGQL getParameters() {
        return parameters;
    }

    public void setParameters(SymmetricKeyDerivationParametersInputGQL parameters) { 
        this.parameters = parameters;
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

        SymmetricKeyDerivationInputGQL that = (SymmetricKeyDerivationInputGQL) o;

        return Objects.equals(function, that.function) &&  
               Objects.equals(parameters, that.parameters) &&  
               Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Objects.hash mixes the three fields in the same order that equals compares them, so
        // equal objects give equal hash codes, including when fields are null.
        return Objects.hash(function, parameters, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Null fields are skipped, so the text lists only what is set. An object with only
        // parameters set prints a single "parameters: ..." part between "{ " and " }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (function != null) {
            joiner.add("function: " + GraphQLRequestSerializer.getEntry(function));
        }
        if (parameters != null) {
            joiner.add("parameters: " + GraphQLRequestSerializer.getEntry(parameters));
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

        private SymmetricKeyDerivationFunctionInputGQL function;
        private SymmetricKeyDerivationParametersInputGQL parameters;
        private Map<String, Object> unknownJsonValues;

        public SymmetricKeyDerivationInputGQL.Builder setFunction(SymmetricKeyDerivationFunctionInputGQL function) {
            this.function = function;
            return this;
        }
        public SymmetricKeyDerivationInputGQL.Builder setParameters(SymmetricKeyDerivationParametersInputGQL parameters) {
            this.parameters = parameters;
            return this;
        }
        public SymmetricKeyDerivationInputGQL.Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * build() does no checks, so a missing function or parameters carries through as null.
         */
        public SymmetricKeyDerivationInputGQL build() {
            return new SymmetricKeyDerivationInputGQL(function, parameters, unknownJsonValues);
        }
    }
}
