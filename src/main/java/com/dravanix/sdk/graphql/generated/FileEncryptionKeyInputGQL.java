/*
 * Carries one file's encrypted key and its encryption metadata as a GraphQL input object. Callers
 * fill it through the setters, the all-arguments constructor or the Builder. toString renders the
 * non-null fields in the brace-and-colon form used inside requests, and Jackson keeps any unmapped
 * JSON properties in unknownJsonValues so they survive a round trip.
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
import java.util.UUID;

import javax.validation.constraints.NotNull;

public class FileEncryptionKeyInputGQL implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * These NotNull marks take effect only when a Bean Validation validator checks the object;
     * neither the constructors nor Builder.build reject nulls.
     */
    @NotNull
    private UUID fileId;
    @NotNull
    private List<Byte> fileEncryptedKey;
    @NotNull
    private FileEncryptionMetaDataInputGQL fileEncryptionMetaData;

    /**
     * Jackson puts every incoming property that matches no declared field into this map, and
     * writes its entries back out as top-level properties on serialization.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public FileEncryptionKeyInputGQL() {
    }

    /**
     * Stores each argument as given, so later changes to the passed list or map show through this
     * object.
     */
    public FileEncryptionKeyInputGQL(UUID fileId, List<Byte> fileEncryptedKey, FileEncryptionMetaDataInputGQL fileEncryptionMetaData, Map<String, Object> unknownJsonValues) {
        this.fileId = fileId;
        this.fileEncryptedKey = fileEncryptedKey;
        this.fileEncryptionMetaData = fileEncryptionMetaData;
        this.unknownJsonValues = unknownJsonValues;
    }

    public UUID getFileId() {
        return fileId;
    }

    public void setFileId(UUID fileId) {
        this.fileId = fileId;
    }

    public List<Byte> getFileEncryptedKey() {
        return fileEncryptedKey;
    }

    public void setFileEncryptedKey(List<Byte> fileEncryptedKey) {
        this.fileEncryptedKey = fileEncryptedKey;
    }

    public FileEncryptionMetaDataInputGQL getFileEncryptionMetaData() {
        return fileEncryptionMetaData;
    }

    public void setFileEncryptionMetaData(FileEncryptionMetaDataInputGQL fileEncryptionMetaData) {
        this.fileEncryptionMetaData = fileEncryptionMetaData;
    }

    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }

    /**
     * Two inputs are equal only when all four fields, including the unknown-values map, are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileEncryptionKeyInputGQL that = (FileEncryptionKeyInputGQL) o;
        return Objects.equals(fileId, that.fileId) && Objects.equals(fileEncryptedKey, that.fileEncryptedKey) && Objects.equals(fileEncryptionMetaData, that.fileEncryptionMetaData) && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileId, fileEncryptedKey, fileEncryptionMetaData, unknownJsonValues);
    }

    /**
     * Each null field is left out. With only fileId set, the output is a single entry between "{ "
     * and " }"; with every field null, it is just the two delimiters, "{  }".
     */
    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (fileId != null) {
            // Only fileId is passed to getEntry with the extra true flag.
            joiner.add("fileId: " + GraphQLRequestSerializer.getEntry(fileId, true));
        }
        if (fileEncryptedKey != null) {
            joiner.add("fileEncryptedKey: " + GraphQLRequestSerializer.getEntry(fileEncryptedKey));
        }
        if (fileEncryptionMetaData != null) {
            joiner.add("fileEncryptionMetaData: " + GraphQLRequestSerializer.getEntry(fileEncryptionMetaData));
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
     * Starts with every field null and accepts them in any order; build passes them straight to
     * the all-arguments constructor without checks.
     */
    public static class Builder {
        private UUID fileId;
        private List<Byte> fileEncryptedKey;
        private FileEncryptionMetaDataInputGQL fileEncryptionMetaData;
        private Map<String, Object> unknownJsonValues;

        public Builder setFileId(UUID fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder setFileEncryptedKey(List<Byte> fileEncryptedKey) {
            this.fileEncryptedKey = fileEncryptedKey;
            return this;
        }

        public Builder setFileEncryptionMetaData(FileEncryptionMetaDataInputGQL fileEncryptionMetaData) {
            this.fileEncryptionMetaData = fileEncryptionMetaData;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public FileEncryptionKeyInputGQL build() {
            return new FileEncryptionKeyInputGQL(fileId, fileEncryptedKey, fileEncryptionMetaData, unknownJsonValues);
        }
    }
}
