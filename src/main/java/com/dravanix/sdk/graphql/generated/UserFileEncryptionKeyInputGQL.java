/*
 * Holds the input for one user's encrypted copy of a file key in a GraphQL request: a user UUID,
 * the key as a list of boxed bytes, and any extra JSON properties. Instances come from the
 * all-args constructor, from the setters, or from the Builder, which only gathers values and
 * passes them to that constructor. toString lists only the non-null fields, while equals and
 * hashCode cover all three fields.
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

public class UserFileEncryptionKeyInputGQL implements Serializable {

    public UserFileEncryptionKeyInputGQL() {
    }

    public UserFileEncryptionKeyInputGQL(UUID userUUID, List<Byte> fileEncryptedKey, Map<String, Object> unknownJsonValues) {
        this.userUUID = userUUID;
        this.fileEncryptedKey = fileEncryptedKey;
        this.unknownJsonValues = unknownJsonValues;
    }

    public static Builder builder() {
        return new Builder();
    }

    public UUID getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(UUID userUUID) {
        this.userUUID = userUUID;
    }

    /**
     * Returns the stored list itself, so changing it changes this object and its hash code.
     */
    public List<Byte> getFileEncryptedKey() {
        return fileEncryptedKey;
    }

    public void setFileEncryptedKey(List<Byte> fileEncryptedKey) {
        this.fileEncryptedKey = fileEncryptedKey;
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
        UserFileEncryptionKeyInputGQL that = (UserFileEncryptionKeyInputGQL) obj;
        // Extra JSON properties count too, so two inputs with the same user and key but different
        // unknown values are not equal.
        return Objects.equals(userUUID, that.userUUID) && Objects.equals(fileEncryptedKey, that.fileEncryptedKey) && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userUUID, fileEncryptedKey, unknownJsonValues);
    }

    @Override
    public String toString() {
        // With every field null, nothing is added and the result is just the prefix and suffix, "{
        // }".
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (userUUID != null) {
            // The UUID is passed to getEntry with an extra true argument that the other fields do
            // not pass.
            joiner.add("userUUID: " + GraphQLRequestSerializer.getEntry(userUUID, true));
        }
        if (fileEncryptedKey != null) {
            joiner.add("fileEncryptedKey: " + GraphQLRequestSerializer.getEntry(fileEncryptedKey));
        }
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    /**
     * Each build call creates a new instance from the current values, so one builder can produce
     * several objects, and those objects share the same list and map references.
     */
    public static class Builder {

        private UUID userUUID;
        private List<Byte> fileEncryptedKey;
        private Map<String, Object> unknownJsonValues;

        public Builder setUserUUID(UUID userUUID) {
            this.userUUID = userUUID;
            return this;
        }

        public Builder setFileEncryptedKey(List<Byte> fileEncryptedKey) {
            this.fileEncryptedKey = fileEncryptedKey;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public UserFileEncryptionKeyInputGQL build() {
            return new UserFileEncryptionKeyInputGQL(userUUID, fileEncryptedKey, unknownJsonValues);
        }

    }

    /**
     * Declared explicitly so Java serialization does not rely on a computed class version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This Bean Validation constraint is enforced only when a validator checks the object, not by
     * the constructor, the setters or the builder.
     */
    @NotNull
    private UUID userUUID;

    @NotNull
    private List<Byte> fileEncryptedKey;

    /**
     * When reading, Jackson collects JSON properties that match no declared field into this map;
     * when writing, it emits the map's entries as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

}
