/*
 * The input-side counterpart of PrivateKeyEncryptionGQL, used to send a private key encryption
 * description. It shares the algorithm enum but uses PrivateKeyEncryptionParametersInputGQL and
 * SymmetricKeyDerivationInputGQL for the nested values. The @NotNull marks take effect only under
 * a Bean Validation validator; the constructors, setters and Builder accept null. Builder.build()
 * hands its four values in order to the all-arguments constructor. equals, hashCode and toString
 * all use the same four fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.Objects;
import java.util.StringJoiner;

import javax.validation.constraints.NotNull;

/**
 * Private key encryption.
 */
public class PrivateKeyEncryptionInputGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Uses the same enum as the output type, so both sides accept only AES_GCM or null.
     */
    private @NotNull PrivateKeyEncryptionAlgorithmGQL algorithm;

    private @NotNull PrivateKeyEncryptionParametersInputGQL parameters;

    private @NotNull SymmetricKeyDerivationInputGQL symmetricKeyDerivation;

    /**
     * Extra JSON properties land here and are written back as top-level properties when this input
     * is serialized.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private java.util.Map<String, Object> unknownJsonValues;

    public PrivateKeyEncryptionInputGQL() {
    }

    /**
     * Stores each reference without copying or checking it. Changes the caller later makes to the
     * nested inputs or the map show up in this object.
     */
    public PrivateKeyEncryptionInputGQL(PrivateKeyEncryptionAlgorithmGQL algorithm, PrivateKeyEncryptionParametersInputGQL parameters, SymmetricKeyDerivationInputGQL symmetricKeyDerivation, java.util.Map<String, Object> unknownJsonValues) {
        this.algorithm = algorithm;
        this.parameters = parameters;
        this.symmetricKeyDerivation = symmetricKeyDerivation;
        this.unknownJsonValues = unknownJsonValues;
    }

    public PrivateKeyEncryptionAlgorithmGQL getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(PrivateKeyEncryptionAlgorithmGQL algorithm) {
        this.algorithm = algorithm;
    }

    public PrivateKeyEncryptionParametersInputGQL getParameters() {
        return parameters;
    }

    public void setParameters(PrivateKeyEncryptionParametersInputGQL parameters) {
        this.parameters = parameters;
    }

    public SymmetricKeyDerivationInputGQL getSymmetricKeyDerivation() {
        return symmetricKeyDerivation;
    }

    public void setSymmetricKeyDerivation(SymmetricKeyDerivationInputGQL symmetricKeyDerivation) {
        this.symmetricKeyDerivation = symmetricKeyDerivation;
    }

    public java.util.Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(java.util.Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }


    /**
     * The exact class check means this never equals a PrivateKeyEncryptionGQL, even when every
     * field matches. Null fields match only other nulls.
     */
    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PrivateKeyEncryptionInputGQL that = (PrivateKeyEncryptionInputGQL) obj;
        return Objects.equals(algorithm, that.algorithm) &&
               Objects.equals(parameters, that.parameters) &&
               Objects.equals(symmetricKeyDerivation, that.symmetricKeyDerivation) &&
               Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    /**
     * Covers the same four fields as equals, so changing a nested input after hashing changes the
     * result.
     */
    @Override
    public int hashCode() {
        return Objects.hash(algorithm, parameters, symmetricKeyDerivation, unknownJsonValues);
    }

    /**
     * Each non-null field is formatted by GraphQLRequestSerializer.getEntry and joined with ", "
     * inside "{ " and " }". Null fields are dropped, so an empty object prints "{  }".
     */
    @Override
    public java.lang.String toString() {
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (algorithm != null) {
            joiner.add("algorithm: " + GraphQLRequestSerializer.getEntry(algorithm));
        }
        if (parameters != null) {
            joiner.add("parameters: " + GraphQLRequestSerializer.getEntry(parameters));
        }
        if (symmetricKeyDerivation != null) {
            joiner.add("symmetricKeyDerivation: " + GraphQLRequestSerializer.getEntry(symmetricKeyDerivation));
        }
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the four values for one input object. Any setter left uncalled leaves its value
     * null in the result.
     */
    public static class Builder {
    
        private PrivateKeyEncryptionAlgorithmGQL algorithm;
    
        private PrivateKeyEncryptionParametersInputGQL parameters;
    
        private SymmetricKeyDerivationInputGQL symmetricKeyDerivation;
    
        private java.util.Map<String, Object> unknownJsonValues;

        public Builder setAlgorithm(PrivateKeyEncryptionAlgorithmGQL algorithm) {
            this.algorithm = algorithm;
            return this;
        }
    
        public Builder setParameters(PrivateKeyEncryptionParametersInputGQL parameters) {
            this.parameters = parameters;
            return this;
        }
    
        public Builder setSymmetricKeyDerivation(SymmetricKeyDerivationInputGQL symmetricKeyDerivation) {
            this.symmetricKeyDerivation = symmetricKeyDerivation;
            return this;
        }
    
        public Builder setUnknownJsonValues(java.util.Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Forwards algorithm, parameters, derivation and map in the constructor's order. Because
         * the types differ, a mismatch would fail to compile rather than swap values.
         */
        public PrivateKeyEncryptionInputGQL build() {
            return new PrivateKeyEncryptionInputGQL(algorithm, parameters, symmetricKeyDerivation, unknownJsonValues);
        }
    }
    
}
