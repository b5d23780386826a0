/*
 * The public half of a SecuPass: its id, the owning user's id, the public key and the key-pair
 * generation algorithm, without the encrypted private key. registerUserFileEncryptionKeysOnly
 * answers with a list of these for the users that still lack a file key, and CryptoUtilV3 rebuilds
 * a PublicKey from the key and algorithm. equals, hashCode and toString read all five fields.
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

public class SecuPassPublicKeyInformationGQL implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull
    private UUID id;
    /**
     * A UUID here, so callers that need the text form call toString on it.
     */
    @NotNull
    private UUID userId;
    @NotNull
    private PublicKeyGQL publicKey;
    private KeyPairGenerationAlgorithmGQL keyPairGenerationAlgorithm;
    /**
     * Jackson stores incoming JSON properties with no matching field here and writes them back out
     * as top-level properties.
     */
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    public SecuPassPublicKeyInformationGQL() {
    }

    /**
     * Argument order must match the order used by Builder.build(); references are stored as given
     * without copying.
     */
    public SecuPassPublicKeyInformationGQL(UUID id, UUID userId, PublicKeyGQL publicKey, KeyPairGenerationAlgorithmGQL keyPairGenerationAlgorithm, Map<String, Object> unknownJsonValues) {
        this.id = id;
        this.userId = userId;
        this.publicKey = publicKey;
        this.keyPairGenerationAlgorithm = keyPairGenerationAlgorithm;
        this.unknownJsonValues = unknownJsonValues;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public UUID getUserId() {
        return userId;
    }

    public void setUserId(UUID userId) {
        this.userId = userId;
    }

    public PublicKeyGQL getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(PublicKeyGQL publicKey) {
        this.publicKey = publicKey;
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
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SecuPassPublicKeyInformationGQL that = (SecuPassPublicKeyInformationGQL) obj;
        return Objects.equals(id, that.id) &&
            Objects.equals(userId, that.userId) &&
            Objects.equals(publicKey, that.publicKey) &&
            Objects.equals(keyPairGenerationAlgorithm, that.keyPairGenerationAlgorithm) &&
            Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, userId, publicKey, keyPairGenerationAlgorithm, unknownJsonValues);
    }

    @Override
    public String toString() {
        // Reference fields are printed only when non-null.
        StringJoiner joiner = new StringJoiner(", ", "{ ", " }");
        if (id != null) {
            joiner.add("id: " + GraphQLRequestSerializer.getEntry(id, true));
        }
        if (userId != null) {
            joiner.add("userId: " + GraphQLRequestSerializer.getEntry(userId, true));
        }
        if (publicKey != null) {
            joiner.add("publicKey: " + GraphQLRequestSerializer.getEntry(publicKey));
        }
        if (keyPairGenerationAlgorithm != null) {
            joiner.add("keyPairGenerationAlgorithm: " + GraphQLRequestSerializer.getEntry(keyPairGenerationAlgorithm));
        }
        if (unknownJsonValues != null) {
            joiner.add("unknownJsonValues: " + GraphQLRequestSerializer.getEntry(unknownJsonValues));
        }
        return joiner.toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private UUID id;
        private UUID userId;
        private PublicKeyGQL publicKey;
        private KeyPairGenerationAlgorithmGQL keyPairGenerationAlgorithm;
        private Map<String, Object> unknownJsonValues;

        public Builder setId(UUID id) {
            this.id = id;
            return this;
        }

        public Builder setUserId(UUID userId) {
            this.userId = userId;
            return this;
        }

        public Builder setPublicKey(PublicKeyGQL publicKey) {
            this.publicKey = publicKey;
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

        public SecuPassPublicKeyInformationGQL build() {
            return new SecuPassPublicKeyInformationGQL(id, userId, publicKey, keyPairGenerationAlgorithm, unknownJsonValues);
        }
    }

}
