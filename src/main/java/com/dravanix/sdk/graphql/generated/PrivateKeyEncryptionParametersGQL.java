/*
 * Holds the wrapping format and initialization vector of an encrypted private key as a mutable,
 * Serializable value that Jackson can read and write. JSON properties that match neither field are
 * kept in unknownJsonValues. Objects come from the no-arg constructor plus setters, from the
 * all-args constructor, or from the fluent Builder, whose build passes its three references
 * straight to that constructor. equals, hashCode and toString all read the same three fields, so a
 * change made through any setter changes all three results.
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

public class PrivateKeyEncryptionParametersGQL implements Serializable {
    private static final long serialVersionUID = 1L;
    @NotNull
    private PrivateKeyWrappingFormatGQL format;
    @NotNull
    private List<Byte> initializationVector;

    /**
     * Jackson puts JSON properties that have no matching field into this map and writes its
     * entries back out as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public PrivateKeyEncryptionParametersGQL() {
    }

    public PrivateKeyEncryptionParametersGQL(PrivateKeyWrappingFormatGQL format, List<Byte> initializationVector, Map<String, Object> unknownJsonValues) {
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
        // Compares with getClass rather than instanceof, so a subclass instance is never equal to
        // an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;
        PrivateKeyEncryptionParametersGQL that = (PrivateKeyEncryptionParametersGQL) o;
        return Objects.equals(format, that.format) &&
                Objects.equals(initializationVector, that.initializationVector) &&
                Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(format, initializationVector, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Null fields are skipped. With format set to PKCS8 and both other fields null, there is
        // one entry between the braces; with all three null the result is just the prefix and
        // suffix, "{  }".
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

    /**
     * Collects the three values and returns itself from every setter so calls chain; any value
     * left unset stays null in the built object.
     */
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
         * Can be called more than once; each call makes a new object, but all of them share the
         * list and map last given to the Builder.
         */
        public PrivateKeyEncryptionParametersGQL build() {
            return new PrivateKeyEncryptionParametersGQL(format, initializationVector, unknownJsonValues);
        }
    }
}
