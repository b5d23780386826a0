/*
 * Carries the same format and initialization vector as PrivateKeyEncryptionParametersGQL, in a
 * separate type used on the input side. Extra JSON properties are collected in unknownJsonValues.
 * Instances come from setters, the all-args constructor, or the chained Builder, which passes its
 * references unchanged to that constructor. equals, hashCode and toString are all derived from the
 * same three fields.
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

public class PrivateKeyEncryptionParametersInputGQL implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The validation annotation is not enforced here; nothing in this class rejects a null format
     * or vector.
     */
    @NotNull
    private PrivateKeyWrappingFormatGQL format;
    @NotNull
    private List<Byte> initializationVector;

    /**
     * Unknown JSON keys land in this map when Jackson reads the object and are written back out
     * when Jackson writes it.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public PrivateKeyEncryptionParametersInputGQL() {
    }

    public PrivateKeyEncryptionParametersInputGQL(PrivateKeyWrappingFormatGQL format, List<Byte> initializationVector, Map<String, Object> unknownJsonValues) {
        this.format = format;
        this.initializationVector = initializationVector;
        this.unknownJsonValues = unknownJsonValues;
    }

    public PrivateKeyWrappingFormatGQL getFormat() {
        return format;
    }

    public void setFormat(PrivateKeyWrappingFormatGQL format) {
        this.format = format;
    }

    public List<Byte> getInitializationVector() {
        return initializationVector;
    }

    public void setInitializationVector(List<Byte> initializationVector) {
        this.initializationVector = initializationVector;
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
        // Exact class match is required, so this type is never equal to the output-side parameters
        // class even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;
        PrivateKeyEncryptionParametersInputGQL that = (PrivateKeyEncryptionParametersInputGQL) o;
        return Objects.equals(format, that.format) &&
                Objects.equals(initializationVector, that.initializationVector) &&
                Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal instances always produce
        // equal hashes.
        return Objects.hash(format, initializationVector, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Only non-null fields become entries, joined by ", " inside "{ " and " }"; if all three
        // are null the text is "{  }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (format != null) {
            joiner.add("format: " + GraphQLRequestSerializer.getEntry(format));
        }
        if (initializationVector != null) {
            joiner.add("initializationVector: " + GraphQLRequestSerializer.getEntry(initializationVector));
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
        private PrivateKeyWrappingFormatGQL format;
        private List<Byte> initializationVector;
        private Map<String, Object> unknownJsonValues;

        public  Builder setFormat(PrivateKeyWrappingFormatGQL format) {
            this.format = format;
            return this;
        }
        public  Builder setInitializationVector(List<Byte> initializationVector) {
            this.initializationVector = initializationVector;
            return this;
        }
        public  Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Every call yields a fresh instance that shares the Builder's current list and map
         * references.
         */
        public PrivateKeyEncryptionParametersInputGQL build() {
            return new PrivateKeyEncryptionParametersInputGQL(format, initializationVector, unknownJsonValues);
        }
    }
}
