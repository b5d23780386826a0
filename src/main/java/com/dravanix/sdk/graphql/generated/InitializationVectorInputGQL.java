/*
 * Serializable value object with the same three fields as InitializationVectorGQL: a Long chunk
 * offset, a List of boxed Byte values, and a map that Jackson's any-getter and any-setter fill
 * with properties that match no field. Unlike that class, its iV field carries no explicit JSON
 * property name. Construction works the same way, through the empty constructor and setters, the
 * full constructor, or the nested Builder. equals, hashCode and toString cover all three fields.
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

@SuppressWarnings({"DanglingJavadoc", "unused"})
public class InitializationVectorInputGQL implements Serializable {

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

    // Leaves every field null until setters or deserialization fill them.
    public InitializationVectorInputGQL() {
    }

    // Keeps the caller's list and map references instead of copying them.
    public InitializationVectorInputGQL(Long chunkOffset, List<Byte> iV, Map<String, Object> unknownJsonValues) {
        this.chunkOffset = chunkOffset;
        this.iV = iV;
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * @return chunkOffset
     */
    public Long getChunkOffset() {
        // The @NotNull on the field is only checked when a bean validator runs, so this may return
        // null.
        return chunkOffset;
    }

    public void setChunkOffset(Long chunkOffset) {
        this.chunkOffset = chunkOffset;
    }

    /**
     * @return iV
     */
    public List<Byte> getIV() {
        // Returns the live list, so changes made through it alter equals and hashCode.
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
        // Returns the stored map itself, not a copy.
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
        InitializationVectorInputGQL that = (InitializationVectorInputGQL) obj;
        // For example, offset 3 with list [7] equals another object with offset 3 and a separate
        // list [7], as long as both maps are equal or both are null.
        return Objects.equals(this.chunkOffset, that.chunkOffset) &&
                Objects.equals(this.iV, that.iV) &&
                Objects.equals(this.unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // The hash follows the list and map contents, so it changes when they change.
        return Objects.hash(this.chunkOffset, this.iV, this.unknownJsonValues);
    }

    @Override
    public String toString() {
        // With all fields null, the output is just "{  }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (chunkOffset != null) joiner.add("chunkOffset: " + GraphQLRequestSerializer.getEntry(chunkOffset));
        // The list is formatted as a single entry.
        if (iV != null) joiner.add("iV: " + GraphQLRequestSerializer.getEntry(iV));
        if (unknownJsonValues != null) joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    // Each setter returns the builder for chaining. build can run more than once, and every object
    // it makes shares the builder's current references.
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

        public InitializationVectorInputGQL build() {
            // Values never set on the builder stay null.
            return new InitializationVectorInputGQL(chunkOffset, iV, unknownJsonValues);
        }

    }

}
