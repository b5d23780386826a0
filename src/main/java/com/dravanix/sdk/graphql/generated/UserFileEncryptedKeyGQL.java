/*
 * Holds one user's encrypted key entry for a file, made up of the user's UUID, the file's UUID,
 * the key bytes, the file's encryption metadata, and any extra JSON properties. It can be filled
 * through setters, through the all-arguments constructor, or through the nested Builder, whose
 * build calls that constructor with the collected values. equals, hashCode and toString cover all
 * five fields.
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

public class UserFileEncryptedKeyGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull
    private UUID userUUID;

    /**
     * FileID is the id of the file.
     */
    @NotNull
    private UUID fileId;

    /**
     * FileEncryptedKey is the key used to encrypt the file.
     */
    @NotNull
    private List<Byte> fileEncryptedKey;

    @NotNull
    private FileEncryptionMetaDataGQL fileEncryptionMetaData;

    /**
     * Jackson places JSON properties that match no declared field into this map and writes its
     * entries back out as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public UserFileEncryptedKeyGQL() {
    }

    /**
     * Keeps every reference as given, with no copying and no null checks, so the caller's list and
     * map stay shared with this object.
     */
    public UserFileEncryptedKeyGQL(UUID userUUID, UUID fileId, List<Byte> fileEncryptedKey, FileEncryptionMetaDataGQL fileEncryptionMetaData, Map<String, Object> unknownJsonValues) {
        this.userUUID = userUUID;
        this.fileId = fileId;
        this.fileEncryptedKey = fileEncryptedKey;
        this.fileEncryptionMetaData = fileEncryptionMetaData;
        this.unknownJsonValues = unknownJsonValues;
    }

    public UUID getUserUUID() {
        return this.userUUID;
    }
    public void setUserUUID(UUID userUUID) {
        this.userUUID = userUUID;
    }
    /**
     * FileID is the id of the file.
     */
    public UUID getFileId() {
        return this.fileId;
    }
    /**
     * FileID is the id of the file.
     */
    public void setFileId(UUID fileId) {
        this.fileId = fileId;
    }
    /**
     * FileEncryptedKey is the key used to encrypt the file.
     */
    public List<Byte> getFileEncryptedKey() {
        // Returns the stored list itself, so a caller's changes to it alter this object's equality
        // and hash.
        return this.fileEncryptedKey;
    }
    /**
     * FileEncryptedKey is the key used to encrypt the file.
     */
    public void setFileEncryptedKey(List<Byte> fileEncryptedKey) {
        this.fileEncryptedKey = fileEncryptedKey;
    }
    public FileEncryptionMetaDataGQL getFileEncryptionMetaData() {
        return this.fileEncryptionMetaData;
    }
    public void setFileEncryptionMetaData(FileEncryptionMetaDataGQL fileEncryptionMetaData) {
        this.fileEncryptionMetaData = fileEncryptionMetaData;
    }
    
    public Map<String, Object> getUnknownJsonValues() {
        return unknownJsonValues;
    }

    public void setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
        this.unknownJsonValues = unknownJsonValues;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        UserFileEncryptedKeyGQL that = (UserFileEncryptedKeyGQL) obj;
        // The key list is compared element by element through List.equals, so equal byte sequences
        // held in different list types still match. Extra JSON properties also count toward
        // equality.
        return Objects.equals(userUUID, that.userUUID) &&
               Objects.equals(fileId, that.fileId) &&
               Objects.equals(fileEncryptedKey, that.fileEncryptedKey) &&
               Objects.equals(fileEncryptionMetaData, that.fileEncryptionMetaData) &&
               Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal objects hash alike. The list's hash is
        // computed from every element.
        return Objects.hash(userUUID, fileId, fileEncryptedKey, fileEncryptionMetaData, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Only non-null fields are added. The two UUIDs use the two-argument getEntry with true,
        // while the list, metadata and map use the one-argument form. With every field null the
        // result is "{  }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (userUUID != null) {
            joiner.add("userUUID: " + GraphQLRequestSerializer.getEntry(userUUID, true));
        }
        if (fileId != null) {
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
     * Fields start null and setters chain. build can run repeatedly, and every result shares the
     * same list and map references.
     */
    public static class Builder {
        private UUID userUUID;
        private UUID fileId;
        private List<Byte> fileEncryptedKey;
        private FileEncryptionMetaDataGQL fileEncryptionMetaData;
        private Map<String, Object> unknownJsonValues;

        public Builder setUserUUID(UUID userUUID) {
            this.userUUID = userUUID;
            return this;
        }

        public Builder setFileId(UUID fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder setFileEncryptedKey(List<Byte> fileEncryptedKey) {
            this.fileEncryptedKey = fileEncryptedKey;
            return this;
        }

        public Builder setFileEncryptionMetaData(FileEncryptionMetaDataGQL fileEncryptionMetaData) {
            this.fileEncryptionMetaData = fileEncryptionMetaData;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public UserFileEncryptedKeyGQL build() {
            return new UserFileEncryptedKeyGQL(userUUID, fileId, fileEncryptedKey, fileEncryptionMetaData, unknownJsonValues);
        }
    }
}
