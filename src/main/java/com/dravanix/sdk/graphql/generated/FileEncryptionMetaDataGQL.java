/*
 * Holds the encryption metadata the API returns for a file: the algorithm used and its
 * initialization vectors. Jackson fills it from a response and keeps unrecognised properties in
 * unknownJsonValues. equals, hashCode and toString cover all three fields, and the Builder offers
 * a chained way to construct one.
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

public class FileEncryptionMetaDataGQL implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * NotNull here is only a Bean Validation mark; objects built through the constructors or the
     * Builder may still hold null.
     */
    @NotNull
    private FileEncryptionAlgorithmNameGQL algorithmName;
    @NotNull
    private List<InitializationVectorGQL> initializationVectors;

    /**
     * Collects response properties that have no matching field, so extra properties are kept
     * rather than dropped and are written back when the object is serialized again.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public FileEncryptionMetaDataGQL() {
    }

    /**
     * Stores the references as passed; the list and map are not copied.
     */
    public FileEncryptionMetaDataGQL(FileEncryptionAlgorithmNameGQL algorithmName, List<InitializationVectorGQL> initializationVectors, Map<String, Object> unknownJsonValues) {
        this.algorithmName = algorithmName;
        this.initializationVectors = initializationVectors;
        this.unknownJsonValues = unknownJsonValues;
    }

    public FileEncryptionAlgorithmNameGQL getAlgorithmName() {
        return algorithmName;
    }

    public void setAlgorithmName(FileEncryptionAlgorithmNameGQL algorithmName) {
        this.algorithmName = algorithmName;
    }

    public List<InitializationVectorGQL> getInitializationVectors() {
        return initializationVectors;
    }

    public void setInitializationVectors(List<InitializationVectorGQL> initializationVectors) {
        this.initializationVectors = initializationVectors;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * Equality needs the same class, the same algorithm, vector lists equal element by element in
     * the same order, and equal unknown-values maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileEncryptionMetaDataGQL that = (FileEncryptionMetaDataGQL) o;
        return Objects.equals(algorithmName, that.algorithmName) && Objects.equals(initializationVectors, that.initializationVectors) && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(algorithmName, initializationVectors, unknownJsonValues);
    }

    /**
     * Skips null fields, so an object with only algorithmName set renders as one entry between "{
     * " and " }", with the enum written through GraphQLRequestSerializer.getEntry.
     */
    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (algorithmName != null) {
            joiner.add("algorithmName: " + GraphQLRequestSerializer.getEntry(algorithmName));
        }
        if (initializationVectors != null) {
            joiner.add("initializationVectors: " + GraphQLRequestSerializer.getEntry(initializationVectors));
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
     * Holds the three values until build, which returns a new instance on each call, so one
     * Builder can produce several objects that share the same list and map.
     */
    public static class Builder {
        private FileEncryptionAlgorithmNameGQL algorithmName;
        private List<InitializationVectorGQL> initializationVectors;
        private Map<String, Object> unknownJsonValues;

        public Builder setAlgorithmName(FileEncryptionAlgorithmNameGQL algorithmName) {
            this.algorithmName = algorithmName;
            return this;
        }

        public Builder setInitializationVectors(List<InitializationVectorGQL> initializationVectors) {
            this.initializationVectors = initializationVectors;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public FileEncryptionMetaDataGQL build() {
            return new FileEncryptionMetaDataGQL(algorithmName, initializationVectors, unknownJsonValues);
        }
    }
}
