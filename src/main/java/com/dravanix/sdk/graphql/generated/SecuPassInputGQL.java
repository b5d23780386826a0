/*
 * Carries the values a client sends to create a SecuPass: a public key, an encrypted private key
 * and the key-pair algorithm, each as its input type, plus a map for extra JSON properties. Unlike
 * SecuPassGQL it has no id or userId, and all three key fields are marked @NotNull. It is filled
 * through setters, the all-arguments constructor or the Builder, and equals, hashCode and toString
 * cover every field.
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
 * SecuPass input model to create SecuPass.
 */
public class SecuPassInputGQL implements Serializable {
    /**
     * A fixed serial version keeps serialized forms compatible as long as the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Public key.
     */
    @NotNull
    private PublicKeyInputGQL publicKey;

    /**
     * Encrypted private key.
     */
    @NotNull
    private EncryptedPrivateKeyInputGQL encryptedPrivateKey;

    /**
     * Algorithm used to generate the private and public keys.
     */
    @NotNull
    private KeyPairGenerationAlgorithmInputGQL keyPairGenerationAlgorithm;

    // Support for unknown properties
    @JsonAnyGetter
    @JsonAnySetter
    private Map<String, Object> unknownJsonValues;

    /**
     * Leaves all three required fields null, so they must be set before the object can pass
     * validation.
     */
    public SecuPassInputGQL() {
    }

    /**
     * Every parameter type differs, so the compiler catches misordered arguments; the map is
     * stored by reference, not copied.
     */
    public SecuPassInputGQL(PublicKeyInputGQL publicKey, EncryptedPrivateKeyInputGQL encryptedPrivateKey, KeyPairGenerationAlgorithmInputGQL keyPairGenerationAlgorithm, Map<String, Object> unknownJsonValues) {
        this.publicKey = publicKey;
        this.encryptedPrivateKey = encryptedPrivateKey;
        this.keyPairGenerationAlgorithm = keyPairGenerationAlgorithm;
        this.unknownJsonValues = unknownJsonValues;
    }

    public PublicKeyInputGQL getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(PublicKeyInputGQL publicKey) {
        this.publicKey = publicKey;
    }

    public EncryptedPrivateKeyInputGQL getEncryptedPrivateKey() {
        return encryptedPrivateKey;
    }

    public void setEncryptedPrivateKey(EncryptedPrivateKeyInputGQL encryptedPrivateKey) {
        this.encryptedPrivateKey = encryptedPrivateKey;
    }

    public KeyPairGenerationAlgorithmInputGQL getKeyPairGenerationAlgorithm() {
        return keyPairGenerationAlgorithm;
    }

    public void setKeyPairGenerationAlgorithm(KeyPairGenerationAlgorithmInputGQL keyPairGenerationAlgorithm) {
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
        SecuPassInputGQL that = (SecuPassInputGQL) o;
        // Compares by value across all four fields, so two inputs built from equal key objects are
        // equal even when they are distinct instances.
        return Objects.equals(publicKey, that.publicKey) &&
                Objects.equals(encryptedPrivateKey, that.encryptedPrivateKey) &&
                Objects.equals(keyPairGenerationAlgorithm, that.keyPairGenerationAlgorithm) &&
                Objects.equals(unknownJsonValues, that.unknownJsonValues);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, which keeps the two methods consistent.
        return Objects.hash(publicKey, encryptedPrivateKey, keyPairGenerationAlgorithm, unknownJsonValues);
    }

    @Override
    public String toString() {
        StringJoiner sj = new StringJoiner(", ", "{ ", " }");
        // Absent fields are skipped instead of printed as null; with only publicKey set, the
        // output holds a single publicKey entry between the braces.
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

    /**
     * Values reach a SecuPassInputGQL only when build is called, so later setter calls on the
     * builder leave objects already built unchanged.
     */
    public static class Builder {
        private PublicKeyInputGQL publicKey;
        private EncryptedPrivateKeyInputGQL encryptedPrivateKey;
        private KeyPairGenerationAlgorithmInputGQL keyPairGenerationAlgorithm;
        private Map<String, Object> unknownJsonValues;

        public Builder setPublicKey(PublicKeyInputGQL publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder setEncryptedPrivateKey(EncryptedPrivateKeyInputGQL encryptedPrivateKey) {
            this.encryptedPrivateKey = encryptedPrivateKey;
            return this;
        }

        public Builder setKeyPairGenerationAlgorithm(KeyPairGenerationAlgorithmInputGQL keyPairGenerationAlgorithm) {
            this.keyPairGenerationAlgorithm = keyPairGenerationAlgorithm;
            return this;
        }

        public Builder setUnknownJsonValues(Map<String, Object> unknownJsonValues) {
            this.unknownJsonValues = unknownJsonValues;
            return this;
        }

        public SecuPassInputGQL build() {
            return new SecuPassInputGQL(publicKey, encryptedPrivateKey, keyPairGenerationAlgorithm, unknownJsonValues);
        }
    }

}
