/*
 * Holds a SecuPass returned by the API: a UUID id, a userId, a public key, an encrypted private
 * key and the key-pair generation algorithm, plus a map for unrecognized JSON properties. id,
 * userId and publicKey are marked @NotNull, while the encrypted private key and algorithm may be
 * absent. SecuPassOfCurrentlyAuthenticatedUserQueryResponse returns objects of this type. They are
 * filled through setters, the all-arguments constructor or the Builder, and equals, hashCode and
 * toString cover all six fields.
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

/**
 * SecuPass entity.
 */
public class SecuPassGQL implements Serializable {
    /**
     * A fixed serial version keeps serialized forms compatible as long as the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    @NotNull
    private UUID id;

    /**
     * Held as a String, unlike id, so this class does not check its format.
     */
    @NotNull
    private String userId;

    /**
     * Public key.
     */
    @NotNull
    private PublicKeyGQL publicKey;

    /**
     * Encrypted private key.
     */
    private EncryptedPrivateKeyGQL encryptedPrivateKey;

    /**
     * Algorithm to generate private/public key pair.
     */
    private KeyPairGenerationAlgorithmGQL keyPairGenerationAlgorithm;

    // Support for unknown properties
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public SecuPassGQL() {
    }

    /**
     * Builder.build relies on this parameter order; every parameter has a different type, so a
     * misordered call fails to compile instead of mixing up values.
     */
    public SecuPassGQL(UUID id, String userId, PublicKeyGQL publicKey, EncryptedPrivateKeyGQL encryptedPrivateKey, KeyPairGenerationAlgorithmGQL keyPairGenerationAlgorithm, Map<String, Object> unknownJsonValues) {
        this.id = id;
        this.userId = userId;
        this.publicKey = publicKey;
        this.encryptedPrivateKey = encryptedPrivateKey;
        this.keyPairGenerationAlgorithm = keyPairGenerationAlgorithm;
        this.unknownJsonValues = unknownJsonValues;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public PublicKeyGQL getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(PublicKeyGQL publicKey) {
        this.publicKey = publicKey;
    }

    public EncryptedPrivateKeyGQL getEncryptedPrivateKey() {
        return encryptedPrivateKey;
    }

    public void setEncryptedPrivateKey(EncryptedPrivateKeyGQL encryptedPrivateKey) {
        this.encryptedPrivateKey = encryptedPrivateKey;
    }

    public KeyPairGenerationAlgorithmGQL getKeyPairGenerationAlgorithm() {
        return keyPairGenerationAlgorithm;
    }

    public void setKeyPairGenerationAlgorithm(KeyPairGenerationAlgorithmGQL keyPairGenerationAlgorithm) {
        this.keyPairGenerationAlgorithm = keyPairGenerationAlgorithm;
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
        SecuPassGQL that = (SecuPassGQL) o;
        // Key material counts toward equality, so two SecuPass objects with the same id but
        // different keys are not equal.
        return Objects.equals(id, that.id) &&
                Objects.equals(userId, that.userId) &&
                Objects.equals(publicKey, that.publicKey) &&
                Objects.equals(encryptedPrivateKey, that.encryptedPrivateKey) &&
                Objects.equals(keyPairGenerationAlgorithm, that.keyPairGenerationAlgorithm) &&
                Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so changing any of them while the
        // object is a HashMap key makes the entry impossible to find.
        return Objects.hash(id, userId, publicKey, encryptedPrivateKey, keyPairGenerationAlgorithm, unknownJsonValues);
    }

    @Override
    public String toString() {
        StringJoiner sj = new StringJoiner(", ", "{ ", " }");
        // Each field is added only when it is non-null, so an object with just id set prints a
        // single entry.
        if (id != null) {
            // Only id is passed to getEntry with a second argument of true;
            // GraphQLRequestSerializer decides what that flag changes.
            sj.add("id: " + GraphQLRequestSerializer.getEntry(id, true));
        }
        if (userId != null) {
            sj.add("userId: " + GraphQLRequestSerializer.getEntry(userId));
        }
        if (publicKey != null) {
            sj.add("publicKey: " + GraphQLRequestSerializer.getEntry(publicKey));
        }
        if (encryptedPrivateKey != null) {
            sj.add("encryptedPrivateKey: " + GraphQLRequestSerializer.getEntry(encryptedPrivateKey));
        }
        if (keyPairGenerationAlgorithm != null) {
            sj.add("keyPairGenerationAlgorithm: " + GraphQLRequestSerializer.getEntry(keyPairGenerationAlgorithm));
        }
        if (unknownJsonValues != null) {
            sj.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return sj.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private UUID id;
        private String userId;
        private PublicKeyGQL publicKey;
        private EncryptedPrivateKeyGQL encryptedPrivateKey;
        private KeyPairGenerationAlgorithmGQL keyPairGenerationAlgorithm;
        private Map<String, Object> unknownJsonValues;

        public Builder setId(UUID id) {
            this.id = id;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setPublicKey(PublicKeyGQL publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder setEncryptedPrivateKey(EncryptedPrivateKeyGQL encryptedPrivateKey) {
            this.encryptedPrivateKey = encryptedPrivateKey;
            return this;
        }

        public Builder setKeyPairGenerationAlgorithm(KeyPairGenerationAlgorithmGQL keyPairGenerationAlgorithm) {
            this.keyPairGenerationAlgorithm = keyPairGenerationAlgorithm;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public SecuPassGQL build() {
            // Each call creates a new object from the builder's current references.
            return new SecuPassGQL(id, userId, publicKey, encryptedPrivateKey, keyPairGenerationAlgorithm, unknownJsonValues);
        }
    }

}
