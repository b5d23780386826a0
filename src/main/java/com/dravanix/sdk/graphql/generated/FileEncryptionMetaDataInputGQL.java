/*
 * Input-side twin of FileEncryptionMetaDataGQL, sent inside FileEncryptionKeyInputGQL to name the
 * algorithm and supply a list of InitializationVectorInputGQL entries. It has the same getters,
 * setters and Builder, value-based equals and hashCode, and a toString that skips null fields when
 * rendering it for a request body.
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

public class FileEncryptionMetaDataInputGQL implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * NotNull is checked only when Bean Validation runs; nothing in this class rejects a null
     * algorithm or vector list.
     */
    @NotNull
    private FileEncryptionAlgorithmNameGQL algorithmName;
    @NotNull
    private List<InitializationVectorInputGQL> initializationVectors;

    /**
     * Jackson routes any property without a matching field into this map, and emits its entries as
     * ordinary properties when serializing.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public FileEncryptionMetaDataInputGQL() {
    }

    /**
     * Every argument may be null; the constructor assigns them without checks.
     */
    public FileEncryptionMetaDataInputGQL(FileEncryptionAlgorithmNameGQL algorithmName, List<InitializationVectorInputGQL> initializationVectors, Map<String, Object> unknownJsonValues) {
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

    public List<InitializationVectorInputGQL> getInitializationVectors() {
        return initializationVectors;
    }

    public void setInitializationVectors(List<InitializationVectorInputGQL> initializationVectors) {
        this.initializationVectors = initializationVectors;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * Uses a getClass comparison, not instanceof, so this never equals a FileEncryptionMetaDataGQL
     * even when the values are identical.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileEncryptionMetaDataInputGQL that = (FileEncryptionMetaDataInputGQL) o;
        return Objects.equals(algorithmName, that.algorithmName) && Objects.equals(initializationVectors, that.initializationVectors) && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(algorithmName, initializationVectors, unknownJsonValues);
    }

    /**
     * Null fields are omitted. With algorithmName AES_GCM and a vector list set, the result holds
     * two entries joined by ", " inside "{ " and " }".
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
     * build can be called repeatedly; each call yields a new object that references the Builder's
     * current list and map.
     */
    public static class Builder {
        private FileEncryptionAlgorithmNameGQL algorithmName;
        private List<InitializationVectorInputGQL> initializationVectors;
        private Map<String, Object> unknownJsonValues;

        public Builder setAlgorithmName(FileEncryptionAlgorithmNameGQL algorithmName) {
            this.algorithmName = algorithmName;
            return this;
        }

        public Builder setInitializationVectors(List<InitializationVectorInputGQL> initializationVectors) {
            this.initializationVectors = initializationVectors;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public FileEncryptionMetaDataInputGQL build() {
            return new FileEncryptionMetaDataInputGQL(algorithmName, initializationVectors, unknownJsonValues);
        }
    }
}
