/*
 * Describes how a private key is encrypted: an algorithm, its parameters and a symmetric key
 * derivation, plus a map for JSON properties with no field. The three main fields carry @NotNull,
 * which applies only when a Bean Validation validator checks the object. The constructors, setters
 * and Builder all accept null. Builder.build() forwards its four values in order to the
 * all-arguments constructor. equals, hashCode and toString all cover the same four fields.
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
public class PrivateKeyEncryptionGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The enum has only AES_GCM, so this field is either that constant or null.
     */
    private @NotNull PrivateKeyEncryptionAlgorithmGQL algorithm;

    private @NotNull PrivateKeyEncryptionParametersGQL parameters;

    private @NotNull SymmetricKeyDerivationGQL symmetricKeyDerivation;

    /**
     * Holds JSON properties that have no field here, so they survive a round trip through Jackson.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private java.util.Map<String, Object> unknownJsonValues;

    public PrivateKeyEncryptionGQL() {
    }

    public PrivateKeyEncryptionGQL(PrivateKeyEncryptionAlgorithmGQL algorithm, PrivateKeyEncryptionParametersGQL parameters, SymmetricKeyDerivationGQL symmetricKeyDerivation, java.util.Map<String, Object> unknownJsonValues) {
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

    public PrivateKeyEncryptionParametersGQL getParameters() {
        return parameters;
    }

    public void setParameters(PrivateKeyEncryptionParametersGQL parameters) {
        this.parameters = parameters;
    }

    public SymmetricKeyDerivationGQL getSymmetricKeyDerivation() {
        return symmetricKeyDerivation;
    }

    public void setSymmetricKeyDerivation(SymmetricKeyDerivationGQL symmetricKeyDerivation) {
        this.symmetricKeyDerivation = symmetricKeyDerivation;
    }

    public java.util.Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(java.util.Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }


    /**
     * Requires exactly this class, so this never equals a PrivateKeyEncryptionInputGQL holding the
     * same values. Nested parameters and derivation are compared with their own equals methods.
     */
    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PrivateKeyEncryptionGQL that = (PrivateKeyEncryptionGQL) obj;
        return Objects.equals(algorithm, that.algorithm) &&
               Objects.equals(parameters, that.parameters) &&
               Objects.equals(symmetricKeyDerivation, that.symmetricKeyDerivation) &&
               Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    /**
     * Uses the same four fields as equals, so equal objects hash alike. The nested objects
     * contribute through their own hashCode.
     */
    @Override
    public int hashCode() {
        return Objects.hash(algorithm, parameters, symmetricKeyDerivation, unknownJsonValues);
    }

    /**
     * A null required field is simply left out of the text rather than flagged, so printing an
     * object does not show whether it would pass validation.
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

    public static class Builder {
    
        private PrivateKeyEncryptionAlgorithmGQL algorithm;
    
        private PrivateKeyEncryptionParametersGQL parameters;
    
        private SymmetricKeyDerivationGQL symmetricKeyDerivation;
    
        private java.util.Map<String, Object> unknownJsonValues;

        public Builder setAlgorithm(PrivateKeyEncryptionAlgorithmGQL algorithm) {
            this.algorithm = algorithm;
            return this;
        }
    
        public Builder setParameters(PrivateKeyEncryptionParametersGQL parameters) {
            this.parameters = parameters;
            return this;
        }
    
        public Builder setSymmetricKeyDerivation(SymmetricKeyDerivationGQL symmetricKeyDerivation) {
            this.symmetricKeyDerivation = symmetricKeyDerivation;
            return this;
        }
    
        public Builder setUnknownJsonValues(java.util.Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Every call creates a new object that shares the builder's nested objects and map.
         */
        public PrivateKeyEncryptionGQL build() {
            return new PrivateKeyEncryptionGQL(algorithm, parameters, symmetricKeyDerivation, unknownJsonValues);
        }
    }
    
}
