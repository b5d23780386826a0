/*
 * Holds a key-pair generation algorithm description: a name, a modulus length and a hash name,
 * plus any JSON properties that match no field. Instances are filled through the all-arguments
 * constructor, the setters, Jackson, or the nested Builder, whose build passes its current values
 * to that constructor. equals, hashCode and toString all cover the same four values.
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

public class KeyPairGenerationAlgorithmGQL implements Serializable {

    /**
     * Fixed Java serialization id. Changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;

    @NotNull
    private String name;

    /**
     * A primitive int, so it is 0 until set and is always present in toString output.
     */
    private int modulusLength;

    @NotNull
    private String hash;

    /**
     * Jackson's any-setter puts every JSON property without a matching field into this map. The
     * any-getter writes the map's entries back out as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public KeyPairGenerationAlgorithmGQL() {
    }

    /**
     * Stores the map reference as given, so later changes to the caller's map show up in this
     * object and in its equals and hashCode.
     */
    public KeyPairGenerationAlgorithmGQL(String name, int modulusLength, String hash, Map<String, Object> unknownJsonValues) {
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
        KeyPairGenerationAlgorithmGQL that = (KeyPairGenerationAlgorithmGQL) o;
        return Objects.equals(name, that.name) && Objects.equals(modulusLength, that.modulusLength) && Objects.equals(hash, that.hash) && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, modulusLength, hash, unknownJsonValues);
    }

    /**
     * Null name, hash and map are left out, but modulusLength is always written. With only
     * modulusLength 2048 set, the result is "{ modulusLength: " followed by getEntry(2048) and "
     * }". Each value is formatted by GraphQLRequestSerializer.getEntry.
     */
    @Override
    public String toString() {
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

    /**
     * Starts with null references and a modulusLength of 0. Each build call makes a new instance
     * from the current values, so one builder can produce several objects that share the same map.
     */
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

        public KeyPairGenerationAlgorithmGQL build() {
            return new KeyPairGenerationAlgorithmGQL(name, modulusLength, hash, unknownJsonValues);
        }
    }
}
