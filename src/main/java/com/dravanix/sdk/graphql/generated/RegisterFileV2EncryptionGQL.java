/*
 * Carries the encryption settings for a registered file: the algorithm and the size of each
 * encryption chunk. Jackson fills it through the setters, or code assembles it with Builder, whose
 * build() hands the three values to the all-args constructor. Unrecognized JSON properties are
 * kept in unknownJsonValues and take part in equals, hashCode and toString.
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

/**
 * Encryption information for the file
 */
@SuppressWarnings("unused")
public class RegisterFileV2EncryptionGQL implements Serializable {

    /**
     * Pinned so that Java serialization matches on this constant instead of a hash computed from
     * the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The encryption algorithm to be used
     */
    @NotNull
    private FileEncryptionAlgorithmNameGQL algorithm;

    /**
     * The size of a encryption chunk
     */
    @NotNull
    private Long chunkSize;

    /**
     * Catches JSON properties with no matching field and writes them back on output. It stays null
     * until Jackson or a caller sets it.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public RegisterFileV2EncryptionGQL() {
    }

    public RegisterFileV2EncryptionGQL(FileEncryptionAlgorithmNameGQL algorithm, Long chunkSize, Map<String, Object> unknownJsonValues) {
        this.algorithm = algorithm;
        this.chunkSize = chunkSize;
        this.unknownJsonValues = unknownJsonValues;
    }

    public FileEncryptionAlgorithmNameGQL getAlgorithm() {
        return this.algorithm;
    }

    public void setAlgorithm(FileEncryptionAlgorithmNameGQL algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Returns the boxed value, which can be null on an object that has not been validated;
     * unboxing it directly then throws NullPointerException.
     */
    public Long getChunkSize() {
        return this.chunkSize;
    }

    public void setChunkSize(Long chunkSize) {
        this.chunkSize = chunkSize;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        RegisterFileV2EncryptionGQL that = (RegisterFileV2EncryptionGQL) o;
        // All three fields take part, so differing unknown properties alone make two objects with
        // the same known data unequal.
        return Objects.equals(algorithm, that.algorithm) && Objects.equals(chunkSize, that.chunkSize) && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(algorithm, chunkSize, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Every field is a reference and is skipped when null, so a fresh instance prints as "{
        // }", the prefix and suffix with nothing between them.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");

        if (algorithm != null) {
            joiner.add("algorithm: " + GraphQLRequestSerializer.getEntry(algorithm));
        }
        if (chunkSize != null) {
            joiner.add("chunkSize: " + GraphQLRequestSerializer.getEntry(chunkSize));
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
     * Each setter returns the builder for chaining. build() can be called again and again, and
     * each call makes a new object holding the same map reference.
     */
    public static class Builder {
        private FileEncryptionAlgorithmNameGQL algorithm;
        private Long chunkSize;
        private Map<String, Object> unknownJsonValues;

        public Builder setAlgorithm(FileEncryptionAlgorithmNameGQL algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public Builder setChunkSize(Long chunkSize) {
            this.chunkSize = chunkSize;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public RegisterFileV2EncryptionGQL build() {
            return new RegisterFileV2EncryptionGQL(algorithm, chunkSize, unknownJsonValues);
        }
    }

}
