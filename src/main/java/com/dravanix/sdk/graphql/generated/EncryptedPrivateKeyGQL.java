/*
 * Carries an encrypted private key as the API returns it: the key material as a list of boxed
 * bytes, a PrivateKeyEncryptionGQL describing its encryption, and a map for JSON properties that
 * match no declared field. Jackson uses the no-argument constructor and setters, while code can
 * use the Builder, whose build() passes all three values to the full constructor. encryptedKey and
 * encryption are marked @NotNull, but only a Bean Validation validator checks that; the
 * constructors and setters accept null.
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

@SuppressWarnings("unused")
public class EncryptedPrivateKeyGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each byte is a boxed Byte, so equals compares the key element by element and hashCode
     * reflects every byte.
     */
    @NotNull
    private List<Byte> encryptedKey;
    @NotNull
    private PrivateKeyEncryptionGQL encryption;
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public EncryptedPrivateKeyGQL() {
    }

    /**
     * Keeps the caller's list and map by reference, so later changes to them show through this
     * object.
     */
    public EncryptedPrivateKeyGQL(List<Byte> encryptedKey, PrivateKeyEncryptionGQL encryption, Map<String, Object> unknownJsonValues) {
        this.encryptedKey = encryptedKey;
        this.encryption = encryption;
        this.unknownJsonValues = unknownJsonValues;
    }

    public List<Byte> getEncryptedKey() {
        return encryptedKey;
    }

    public void setEncryptedKey(List<Byte> encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    public PrivateKeyEncryptionGQL getEncryption() {
        return encryption;
    }

    public void setEncryption(PrivateKeyEncryptionGQL encryption) {
        this.encryption = encryption;
    }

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
        EncryptedPrivateKeyGQL that = (EncryptedPrivateKeyGQL) obj;
        // Two keys are equal only when their byte lists match in length, order and content, and
        // their encryption descriptions and extra properties are also equal.
        return Objects.equals(encryptedKey, that.encryptedKey)
            && Objects.equals(encryption, that.encryption)
            && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal keys always hash alike.
        return Objects.hash(encryptedKey, encryption, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Whenever encryptedKey is set, its full byte list is part of the output through getEntry;
        // null fields are left out.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (encryptedKey != null) {
            joiner.add("encryptedKey: " + GraphQLRequestSerializer.getEntry(encryptedKey));
        }
        if (encryption != null) {
            joiner.add("encryption: " + GraphQLRequestSerializer.getEntry(encryption));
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
     * Each setter returns the builder for chaining, and fields never set reach the object as null.
     */
    public static class Builder {
        private List<Byte> encryptedKey;
        private PrivateKeyEncryptionGQL encryption;
        private Map<String, Object> unknownJsonValues;

        public Builder setEncryptedKey(List<Byte> encryptedKey) {
            this.encryptedKey = encryptedKey;
            return this;
        }

        public Builder setEncryption(PrivateKeyEncryptionGQL encryption) {
            this.encryption = encryption;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public EncryptedPrivateKeyGQL build() {
            return new EncryptedPrivateKeyGQL(encryptedKey, encryption, unknownJsonValues);
        }
    }
}
