/*
 * Carries an encrypted private key to send to the API as input: the key bytes as a list of boxed
 * Byte values, a PrivateKeyEncryptionInputGQL describing the encryption, and a map of extra JSON
 * properties. It matches EncryptedPrivateKeyGQL field for field but uses the input form of the
 * encryption type, so a response object must be rebuilt in this form before it can be sent. Values
 * come from the setters or from the Builder, whose build() calls the full constructor.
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
public class EncryptedPrivateKeyInputGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull
    private List<Byte> encryptedKey;
    @NotNull
    private PrivateKeyEncryptionInputGQL encryption;
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public EncryptedPrivateKeyInputGQL() {
    }

    /**
     * Keeps references as given, so the caller's list and map are shared, not copied.
     */
    public EncryptedPrivateKeyInputGQL(List<Byte> encryptedKey, PrivateKeyEncryptionInputGQL encryption, Map<String, Object> unknownJsonValues) {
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

    public PrivateKeyEncryptionInputGQL getEncryption() {
        return encryption;
    }

    public void setEncryption(PrivateKeyEncryptionInputGQL encryption) {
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
        EncryptedPrivateKeyInputGQL that = (EncryptedPrivateKeyInputGQL) obj;
        // getClass is compared first, so this never equals an EncryptedPrivateKeyGQL with the same
        // bytes; after that, the byte lists must match element by element in order.
        return Objects.equals(encryptedKey, that.encryptedKey)
            && Objects.equals(encryption, that.encryption)
            && Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal inputs hash alike, and every byte of the key
        // contributes.
        return Objects.hash(encryptedKey, encryption, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Null fields are skipped, and an object with no fields set prints as the bare braces "{
        // }".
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
     * Each setter returns the builder and may be called again, with the last value winning.
     */
    public static class Builder {
        private List<Byte> encryptedKey;
        private PrivateKeyEncryptionInputGQL encryption;
        private Map<String, Object> unknownJsonValues;

        public Builder setEncryptedKey(List<Byte> encryptedKey) {
            this.encryptedKey = encryptedKey;
            return this;
        }

        public Builder setEncryption(PrivateKeyEncryptionInputGQL encryption) {
            this.encryption = encryption;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        /**
         * Each call creates a new object that shares the builder's list and map.
         */
        public EncryptedPrivateKeyInputGQL build() {
            return new EncryptedPrivateKeyInputGQL(encryptedKey, encryption, unknownJsonValues);
        }
    }
}
