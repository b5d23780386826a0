/*
 * Serializable value object that pairs a chunk offset, a Long, with an initialization vector held
 * as a List of boxed Byte values. Response properties that match no field are kept in a map
 * through Jackson's any-getter and any-setter. The iV field carries an explicit JSON property
 * name, so the key stays "iV" however the getIV and setIV names would be read. Instances are made
 * with the empty constructor and setters, with the full constructor, or with the nested Builder.
 * equals, hashCode and toString cover all three fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

import javax.validation.constraints.NotNull;

@SuppressWarnings({"DanglingJavadoc", "unused"})
public class InitializationVectorGQL implements Serializable {

    // Fixed version number for Java serialization of this class.
    private static final long serialVersionUID = 1L;

    /**
     * Chunk offset
     */
    @NotNull
    private Long chunkOffset;

    /**
     * Initialization vector bytes
     */
    @NotNull
    @JsonProperty("iV")
    private List<Byte> iV;

    /**
     * Gets unknown JSON values that are not deserialized to properties. <br>
     * Field names in response object which cannot be matched to any property are stored here.<br>
     * This is for forward compatibility with GraphQL endpoint before updating the SDK to use fields newly added to endpoint. <br>
     * If a field originally contained an object, it will be returned as Map&lt;String,Object&gt;
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    // Leaves every field null; they are filled later by setters or by deserialization.
    public InitializationVectorGQL() {
    }

    // Stores the list and map references as given, so they stay shared with the caller.
    public InitializationVectorGQL(Long chunkOffset, List<Byte> iV, Map<String, Object> unknownJsonValues) {
        this.chunkOffset = chunkOffset;
        this.iV = iV;
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * @return chunkOffset
     */
    public Long getChunkOffset() {
        // The @NotNull on the field is only checked when a bean validator runs, so this may still
        // be null.
        return chunkOffset;
    }

    public void setChunkOffset(Long chunkOffset) {
        this.chunkOffset = chunkOffset;
    }

    /**
     * @return iV
     */
    public List<Byte> getIV() {
        // Returns the list itself, so changes made through it alter this object's equality and
        // hash.
        return iV;
    }

    public void setIV(List<Byte> iV) {
        this.iV = iV;
    }

    /**
     * Gets unknown JSON values that are not deserialized to properties. <br>
     * Field names in response object which cannot be matched to any property are stored here.<br>
     * This is for forward compatibility with GraphQL endpoint before updating the SDK to use fields newly added to endpoint. <br>
     * If a field originally contained an object, it will be returned as Map&lt;String,Object&gt;
     *
     * @return unknownJsonValues
     */
    public Map<String, Object> getUnknownJsonValues() {
        // Returns the stored map itself, without a copy.
        return unknownJsonValues;
    }

    /**
     * Sets unknown JSON values that are not deserialized to properties. <br>
     * Field names in response object which cannot be matched to any property are stored here.<br>
     * This is for forward compatibility with GraphQL endpoint before updating the SDK to use fields newly added to endpoint. <br>
     * If a field originally contained an object, it will be returned as Map&lt;String,Object&gt;
     */
    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        InitializationVectorGQL that = (InitializationVectorGQL) obj;
        // List equality goes element by element, so two objects with offset 5 and separate lists
        // [1, 2] and [1, 2] are equal, while [2, 1] is not.
        return Objects.equals(this.chunkOffset, that.chunkOffset) &&
                Objects.equals(this.iV, that.iV) &&
                Objects.equals(this.unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Because the hash includes the list and the map, it changes whenever their contents
        // change.
        return Objects.hash(this.chunkOffset, this.iV, this.unknownJsonValues);
    }

    @Override
    public String toString() {
        // With all fields null, the joiner has no entries and returns only its prefix and suffix,
        // "{  }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (chunkOffset != null) joiner.add("chunkOffset: " + GraphQLRequestSerializer.getEntry(chunkOffset));
        // The whole list is formatted as one entry, not one entry per byte.
        if (iV != null) joiner.add("iV: " + GraphQLRequestSerializer.getEntry(iV));
        if (unknownJsonValues != null) joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    // Mutable helper whose setters return the builder itself. Each build call makes a new object
    // that shares the builder's current list and map.
    public static class Builder {

        private Long chunkOffset;

        private List<Byte> iV;

        private Map<String, Object> unknownJsonValues;

        public Builder setChunkOffset(Long chunkOffset) {
            this.chunkOffset = chunkOffset;
            return this;
        }

        public Builder setIV(List<Byte> iV) {
            this.iV = iV;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public InitializationVectorGQL build() {
            // Any value never set on the builder stays null in the result.
            return new InitializationVectorGQL(chunkOffset, iV, unknownJsonValues);
        }

    }

}
