/*
 * Carries the same values as KeyPairGenerationAlgorithmGQL (name, modulusLength and hash) with a
 * map for JSON properties that match no field. It is filled the same ways: constructor, setters,
 * Jackson or the nested Builder. All four values stay mutable and this class checks none of them,
 * so name and hash are non-null only if the caller sets them.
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

public class KeyPairGenerationAlgorithmInputGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The constraint is metadata for a Bean Validation validator; nothing in this class enforces
     * it, and the default constructor leaves name null.
     */
    @NotNull
    private String name;

    /**
     * Holds 0 until set, and a value of 0 looks the same as one that was never set.
     */
    private int modulusLength;

    @NotNull
    private String hash;

    /**
     * Unmatched JSON properties are collected here by the any-setter and emitted again by the
     * any-getter alongside the declared fields.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public KeyPairGenerationAlgorithmInputGQL() {
    }

    public KeyPairGenerationAlgorithmInputGQL(String name, int modulusLength, String hash, Map<String, Object> unknownJsonValues) {
        this.name = name;
        this.modulusLength = modulusLength;
        this.hash = hash;
        this.unknownJsonValues = unknownJsonValues;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getModulusLength() {
        return modulusLength;
    }

    public void setModulusLength(int modulusLength) {
        this.modulusLength = modulusLength;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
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
        KeyPairGenerationAlgorithmInputGQL that = (KeyPairGenerationAlgorithmInputGQL) o;
        // Objects.equals boxes both ints, so equal lengths compare equal. The map is compared with
        // Map.equals, so the order of its entries does not matter.
        return Objects.equals(name, that.name) && Objects.equals(modulusLength, that.modulusLength) && Objects.equals(hash, that.hash) && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, modulusLength, hash, unknownJsonValues);
    }

    @Override
    public String toString() {
        // A "{ " prefix and " }" suffix wrap the entries. The int is added unconditionally, so
        // even an instance made by the default constructor prints "{ modulusLength: " followed by
        // getEntry(0) and " }", never empty braces.
        StringJoiner sj = new StringJoiner(", ", "{ ", " }");
        if (name != null) {
            sj.add("name: " + GraphQLRequestSerializer.getEntry(name));
        }
        sj.add("modulusLength: " + GraphQLRequestSerializer.getEntry(modulusLength));
        if (hash != null) {
            sj.add("hash: " + GraphQLRequestSerializer.getEntry(hash));
        }
        if (unknownJsonValues != null) {
            sj.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return sj.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private String name;
        private int modulusLength;
        private String hash;
        private Map<String, Object> unknownJsonValues;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setModulusLength(int modulusLength) {
            this.modulusLength = modulusLength;
            return this;
        }

        public Builder setHash(String hash) {
            this.hash = hash;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public KeyPairGenerationAlgorithmInputGQL build() {
            return new KeyPairGenerationAlgorithmInputGQL(name, modulusLength, hash, unknownJsonValues);
        }
    }
}
