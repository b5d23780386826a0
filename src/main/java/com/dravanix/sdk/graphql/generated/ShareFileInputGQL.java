/*
 * Describes one file to register through the deprecated shareFiles mutation: its name, the size to
 * be transferred, the file-system modification time and the strategy for a name clash. toString
 * renders the non-null values as a GraphQL object literal, with the strategy as a bare enum value.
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
 * Every field can change through a setter, and hashCode reads every field, so changing an instance
 * after putting it in a hash-based collection loses it there.
 */
public class ShareFileInputGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Marked for Bean Validation only; neither the constructor nor setName checks it, so a null
     * name reaches toString and is then simply left out.
     */
    @NotNull
    private String name;
    /**
     * The transfer length, which is the encrypted size when the parent is encrypted.
     */
    @NotNull
    private Long size;
    /**
     * Optional; a null here drops the key from the rendered literal rather than writing null.
     */
    private Long fileSystemLastModified;
    /**
     * An enum, so toString writes its constant name bare, with no quotes, as GraphQL enum values
     * need.
     */
    private UploadStrategyGQL uploadStrategy;
    /**
     * Jackson stores incoming JSON properties with no matching field here and writes them back out
     * as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public ShareFileInputGQL() {
    }

    /**
     * Argument order must match the order used by Builder.build(); references are stored as given
     * without copying.
     */
    public ShareFileInputGQL(String name, Long size, Long fileSystemLastModified, UploadStrategyGQL uploadStrategy, Map<String, Object> unknownJsonValues) {
        // Stores the five values unchecked; a null size or name is accepted.
        this.name = name;
        this.size = size;
        this.fileSystemLastModified = fileSystemLastModified;
        this.uploadStrategy = uploadStrategy;
        this.unknownJsonValues = unknownJsonValues;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A Long wrapper, so null is possible; unboxing the result into long throws
     * NullPointerException in that case.
     */
    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getFileSystemLastModified() {
        return fileSystemLastModified;
    }

    public void setFileSystemLastModified(Long fileSystemLastModified) {
        this.fileSystemLastModified = fileSystemLastModified;
    }

    public UploadStrategyGQL getUploadStrategy() {
        return uploadStrategy;
    }

    public void setUploadStrategy(UploadStrategyGQL uploadStrategy) {
        this.uploadStrategy = uploadStrategy;
    }

    /**
     * Returns the live map, so changes through it also change what toString renders.
     */
    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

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
        ShareFileInputGQL that = (ShareFileInputGQL) obj;
        // Nulls compare equal pairwise, so two inputs with the same name and size and everything
        // else null are equal.
        return Objects.equals(name, that.name) &&
            Objects.equals(size, that.size) &&
            Objects.equals(fileSystemLastModified, that.fileSystemLastModified) &&
            Objects.equals(uploadStrategy, that.uploadStrategy) &&
            Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields as equals, keeping equal inputs at equal hashes.
        return Objects.hash(name, size, fileSystemLastModified, uploadStrategy, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Reference fields are printed only when non-null.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (name != null) {
            joiner.add("name: " + GraphQLRequestSerializer.getEntry(name));
        }
        if (size != null) {
            // A Long prints as a bare number, so name "a.txt" with size 42 and nothing else gives
            // { name: "a.txt", size: 42 }.
            joiner.add("size: " + GraphQLRequestSerializer.getEntry(size));
        }
        if (fileSystemLastModified != null) {
            joiner.add("fileSystemLastModified: " + GraphQLRequestSerializer.getEntry(fileSystemLastModified));
        }
        if (uploadStrategy != null) {
            joiner.add("uploadStrategy: " + GraphQLRequestSerializer.getEntry(uploadStrategy));
        }
        if (unknownJsonValues != null) {
            // Unknown properties are spread into the literal as extra top-level keys, in the map's
            // iteration order, instead of being nested under one key.
            for (Map.Entry<String, Object> entry : unknownJsonValues.entrySet()) {
                // The key is written raw, without quotes or escaping, so it has to be a valid
                // GraphQL field name for the literal to parse.
                joiner.add(entry.getKey() + ": " + GraphQLRequestSerializer.getEntry(entry.getValue()));
            }
        }
        // With every field null and no unknown values the result is "{  }".
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects values until build; reusing one Builder makes objects that share the same
     * unknownJsonValues map.
     */
    public static class Builder {

        private String name;
        private Long size;
        private Long fileSystemLastModified;
        private UploadStrategyGQL uploadStrategy;
        private Map<String, Object> unknownJsonValues;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setSize(Long size) {
            this.size = size;
            return this;
        }

        public Builder setFileSystemLastModified(Long fileSystemLastModified) {
            this.fileSystemLastModified = fileSystemLastModified;
            return this;
        }

        public Builder setUploadStrategy(UploadStrategyGQL uploadStrategy) {
            this.uploadStrategy = uploadStrategy;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public ShareFileInputGQL build() {
            return new ShareFileInputGQL(name, size, fileSystemLastModified, uploadStrategy, unknownJsonValues);
        }
    }

}
