/*
 * Carries a key derivation as a function object paired with its parameters object, plus a map for
 * JSON properties that match neither. Jackson fills it through the no-argument constructor and
 * setters. Code can also use Builder, whose build() passes its three fields unchanged to the
 * all-arguments constructor. The nested objects are stored by reference, so equals and hashCode
 * reach into SymmetricKeyDerivationFunctionGQL and SymmetricKeyDerivationParametersGQL and depend
 * on those classes' own equality.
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

public class SymmetricKeyDerivationGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Neither NotNull mark is enforced here. A null function or parameters only fails when a
     * javax.validation validator checks the object.
     */
    @NotNull
    private SymmetricKeyDerivationFunctionGQL function;

    @NotNull
    private SymmetricKeyDerivationParametersGQL parameters;

    /**
     * Any JSON property other than function and parameters lands in this map on read. It is
     * written back out as a top-level property, so unrecognised data is kept rather than dropped.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public SymmetricKeyDerivationGQL() {
    }

    public SymmetricKeyDerivationGQL(SymmetricKeyDerivationFunctionGQL function, SymmetricKeyDerivationParametersGQL parameters, Map<String, Object> unknownJsonValues) {
        this.function = function;
        this.parameters = parameters;
        this.unknownJsonValues = unknownJsonValues;
    }

    public SymmetricKeyDerivationFunctionGQL getFunction() {
        return function;
    }

    public void setFunction(SymmetricKeyDerivationFunctionGQL function) { 
        this.function = function;
    }
    public SymmetricKeyDerivationParametersGQL getParameters() {
        return parameters;
    }

    public void setParameters(SymmetricKeyDerivationParametersGQL parameters) { 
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

        SymmetricKeyDerivationGQL that = (SymmetricKeyDerivationGQL) o;

        // All three fields must match. Objects.equals treats two nulls as equal, so two freshly
        // constructed empty instances are equal.
        return Objects.equals(function, that.function) &&  
               Objects.equals(parameters, that.parameters) &&  
               Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(function, parameters, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Each non-null field becomes a "key: value" part joined by ", ". With function set and
        // the rest null the output has one part, and with all fields null it is "{  }".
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

        private SymmetricKeyDerivationFunctionGQL function;
        private SymmetricKeyDerivationParametersGQL parameters;
        private Map<String, Object> unknownJsonValues;

        public SymmetricKeyDerivationGQL.Builder setFunction(SymmetricKeyDerivationFunctionGQL function) {
            this.function = function;
            return this;
        }
        public SymmetricKeyDerivationGQL.Builder setParameters(SymmetricKeyDerivationParametersGQL parameters) {
            this.parameters = parameters;
            return this;
        }
        public SymmetricKeyDerivationGQL.Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Each call builds a new instance, but all of them share the map reference the Builder
         * holds. Changing that map later shows in every built object.
         */
        public SymmetricKeyDerivationGQL build() {
            return new SymmetricKeyDerivationGQL(function, parameters, unknownJsonValues);
        }
    }
}
