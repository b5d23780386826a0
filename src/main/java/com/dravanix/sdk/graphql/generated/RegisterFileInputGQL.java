/*
 * Carries the input for registering a file: the parent's UUID, the file name, its content size and
 * its file-system last-modified value, plus an optional upload strategy and upload source, with
 * any extra JSON properties kept in unknownJsonValues. It is built with the no-arg constructor and
 * setters, the all-args constructor, or the chained Builder, which hands all seven values to that
 * constructor. equals and hashCode cover all seven fields, while toString lists only the non-null
 * ones.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.UUID;

import javax.validation.constraints.NotNull;

public class RegisterFileInputGQL implements Serializable {
    private static final long serialVersionUID = 1L;
    @NotNull
    private UUID parentId;
    @NotNull
    private String name;
    /**
     * Boxed Long, so an absent value can be told apart from zero: a null size is left out of
     * toString, while 0 is written.
     */
    @NotNull
    private Long contentSize;
    @NotNull
    private Long fileSystemLastModified;
    private UploadStrategyGQL uploadStrategy;
    private UploadSourceGQL uploadSource;

    /**
     * Jackson collects JSON properties that have no matching field here and writes them back out
     * as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public RegisterFileInputGQL() {
    }

    /**
     * Stores every argument as given, map reference included, with no checks; the Builder calls it
     * with its values in this order.
     */
    public RegisterFileInputGQL(UUID parentId, String name, Long contentSize, Long fileSystemLastModified, UploadStrategyGQL uploadStrategy, UploadSourceGQL uploadSource, Map<String, Object> unknownJsonValues) {
        this.parentId = parentId;
        this.name = name;
        this.contentSize = contentSize;
        this.fileSystemLastModified = fileSystemLastModified;
        this.uploadStrategy = uploadStrategy;
        this.uploadSource = uploadSource;
        this.unknownJsonValues = unknownJsonValues;
    }

    public UUID getParentId() {
        return parentId;
    }

    public void setParentId(UUID parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getContentSize() {
        return contentSize;
    }

    public void setContentSize(Long contentSize) {
        this.contentSize = contentSize;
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

    public UploadSourceGQL getUploadSource() {
        return uploadSource;
    }

    public void setUploadSource(UploadSourceGQL uploadSource) {
        this.uploadSource = uploadSource;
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
        // The getClass comparison means a subclass is never equal to this class.
        if (o == null || getClass() != o.getClass()) return false;
        RegisterFileInputGQL that = (RegisterFileInputGQL) o;
        return Objects.equals(parentId, that.parentId) &&
                Objects.equals(name, that.name) &&
                Objects.equals(contentSize, that.contentSize) &&
                Objects.equals(fileSystemLastModified, that.fileSystemLastModified) &&
                Objects.equals(uploadStrategy, that.uploadStrategy) &&
                Objects.equals(uploadSource, that.uploadSource) &&
                Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, so equal objects hash alike. Changing any field
        // through a setter changes the hash, which matters while the object is held in a HashSet
        // or used as a HashMap key.
        return Objects.hash(parentId, name, contentSize, fileSystemLastModified, uploadStrategy, uploadSource, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Example: with only name set, the output is a single entry inside "{ " and " }"; with
        // nothing set it is "{  }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (parentId != null) {
            // parentId is the only field passed to getEntry with an extra true argument; the other
            // fields use the one-argument form.
            joiner.add("parentId: " + GraphQLRequestSerializer.getEntry(parentId, true));
        }
        if (name != null) {
            joiner.add("name: " + GraphQLRequestSerializer.getEntry(name));
        }
        if (contentSize != null) {
            joiner.add("contentSize: " + GraphQLRequestSerializer.getEntry(contentSize));
        }
        if (fileSystemLastModified != null) {
            joiner.add("fileSystemLastModified: " + GraphQLRequestSerializer.getEntry(fileSystemLastModified));
        }
        if (uploadStrategy != null) {
            joiner.add("uploadStrategy: " + GraphQLRequestSerializer.getEntry(uploadStrategy));
        }
        if (uploadSource != null) {
            joiner.add("uploadSource: " + GraphQLRequestSerializer.getEntry(uploadSource));
        }
        if (unknownJsonValues != null) {
            for (Map.Entry<String, Object> entry : unknownJsonValues.entrySet()) {
                joiner.add(entry.getKey() + ": " + GraphQLRequestSerializer.getEntry(entry.getValue()));
            }
        }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Holds the same seven values as the outer class until build is called. Each setter returns
     * the Builder so calls chain, and unset values stay null.
     */
    public static class Builder {
        private UUID parentId;
        private String name;
        private Long contentSize;
        private Long fileSystemLastModified;
        private UploadStrategyGQL uploadStrategy;
        private UploadSourceGQL uploadSource;
        private Map<String, Object> unknownJsonValues;

        public  Builder setParentId(UUID parentId) {
            this.parentId = parentId;
            return this;
        }
        public  Builder setName(String name) {
            this.name = name;
            return this;
        }
        public  Builder setContentSize(Long contentSize) {
            this.contentSize = contentSize;
            return this;
        }
        public  Builder setFileSystemLastModified(Long fileSystemLastModified) {
            this.fileSystemLastModified = fileSystemLastModified;
            return this;
        }
        public  Builder setUploadStrategy(UploadStrategyGQL uploadStrategy) {
            this.uploadStrategy = uploadStrategy;
            return this;
        }
        public  Builder setUploadSource(UploadSourceGQL uploadSource) {
            this.uploadSource = uploadSource;
            return this;
        }
        public  Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Each call makes a new object from the current values, so one Builder can produce several
         * inputs that differ only in the fields set between calls.
         */
        public RegisterFileInputGQL build() {
            return new RegisterFileInputGQL(parentId, name, contentSize, fileSystemLastModified, uploadStrategy, uploadSource, unknownJsonValues);
        }
    }
}
