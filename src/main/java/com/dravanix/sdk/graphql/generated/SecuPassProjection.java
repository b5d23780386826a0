/*
 * Builds the GraphQL selection set for a SecuPass response, one field per call. Each field method
 * wraps a field name and an optional alias in a GraphQLResponseField. It hands that field to the
 * inherited add$ and returns this, so calls can be chained. all$ selects every field and descends
 * into the publicKey, encryptedPrivateKey and keyPairGenerationAlgorithm sub-projections, with a
 * per-instance counter keeping the nesting bounded. equals and hashCode use only the selected
 * fields, so the depth counters never affect comparison.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SecuPassProjection extends GraphQLResponseProjection {
    /**
     * Counts, per sub-object key, how many times all$ on this instance has descended into that
     * field. It starts empty, the copy constructor does not carry it over, and equals ignores it.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public SecuPassProjection() {
    }

    /**
     * deepCopy$ depends on this constructor. The copy starts with a new, empty depth map, so all$
     * on the copy counts from zero again.
     */
    public SecuPassProjection(SecuPassProjection projection) {
        super(projection);
    }

    public SecuPassProjection(List<SecuPassProjection> projections) {
        super(projections);
    }

    public SecuPassProjection all$() {
        // Default limit: ten nested levels below this object.
        return all$(10);
    }

    public SecuPassProjection all$(int maxDepth) {
        id();
        userId();
        // Worked example: on a fresh instance with maxDepth 10, the counter reads 0, 0 <= 10
        // passes, the counter becomes 1 and the child gets 10 - 1 = 9. A negative maxDepth fails
        // the test and skips the sub-object, which is how the recursion ends. Calling all$ twice
        // on one instance raises the counter to 2 and adds publicKey again with a child limit of
        // 8.
        if (projectionDepthOnFields.getOrDefault("SecuPassProjection.PublicKeyProjection.publicKey", 0) <= maxDepth) {
            projectionDepthOnFields.put("SecuPassProjection.PublicKeyProjection.publicKey", projectionDepthOnFields.getOrDefault("SecuPassProjection.PublicKeyProjection.publicKey", 0) + 1);
            // The child limit is read after the increment, so each level passes down one less than
            // it received.
            publicKey(new PublicKeyProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("SecuPassProjection.PublicKeyProjection.publicKey", 0)));
        }
        if (projectionDepthOnFields.getOrDefault("SecuPassProjection.EncryptedPrivateKeyProjection.encryptedPrivateKey", 0) <= maxDepth) {
            projectionDepthOnFields.put("SecuPassProjection.EncryptedPrivateKeyProjection.encryptedPrivateKey", projectionDepthOnFields.getOrDefault("SecuPassProjection.EncryptedPrivateKeyProjection.encryptedPrivateKey", 0) + 1);
            encryptedPrivateKey(new EncryptedPrivateKeyProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("SecuPassProjection.EncryptedPrivateKeyProjection.encryptedPrivateKey", 0)));
        }
        if (projectionDepthOnFields.getOrDefault("SecuPassProjection.KeyPairGenerationAlgorithmProjection.keyPairGenerationAlgorithm", 0) <= maxDepth) {
            projectionDepthOnFields.put("SecuPassProjection.KeyPairGenerationAlgorithmProjection.keyPairGenerationAlgorithm", projectionDepthOnFields.getOrDefault("SecuPassProjection.KeyPairGenerationAlgorithmProjection.keyPairGenerationAlgorithm", 0) + 1);
            keyPairGenerationAlgorithm(new KeyPairGenerationAlgorithmProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("SecuPassProjection.KeyPairGenerationAlgorithmProjection.keyPairGenerationAlgorithm", 0)));
        }
        // __typename is selected last, after the sub-objects, on every all$ call.
        typename();
        return this;
    }

    public SecuPassProjection id() {
        // A null alias means the field is requested under its schema name.
        return id(null);
    }

    public SecuPassProjection id(String alias) {
        add$(new GraphQLResponseField("id").alias(alias));
        return this;
    }

    public SecuPassProjection userId() {
        return userId(null);
    }

    public SecuPassProjection userId(String alias) {
        add$(new GraphQLResponseField("userId").alias(alias));
        return this;
    }

    public SecuPassProjection publicKey(PublicKeyProjection subProjection) {
        return publicKey(null, subProjection);
    }

    public SecuPassProjection publicKey(String alias, PublicKeyProjection subProjection) {
        // The nested selection under publicKey is whatever subProjection holds when this call is
        // made.
        add$(new GraphQLResponseField("publicKey").alias(alias).projection(subProjection));
        return this;
    }

    public SecuPassProjection encryptedPrivateKey(EncryptedPrivateKeyProjection subProjection) {
        return encryptedPrivateKey(null, subProjection);
    }

    public SecuPassProjection encryptedPrivateKey(String alias, EncryptedPrivateKeyProjection subProjection) {
        add$(new GraphQLResponseField("encryptedPrivateKey").alias(alias).projection(subProjection));
        return this;
    }

    public SecuPassProjection keyPairGenerationAlgorithm(KeyPairGenerationAlgorithmProjection subProjection) {
        return keyPairGenerationAlgorithm(null, subProjection);
    }

    public SecuPassProjection keyPairGenerationAlgorithm(String alias, KeyPairGenerationAlgorithmProjection subProjection) {
        add$(new GraphQLResponseField("keyPairGenerationAlgorithm").alias(alias).projection(subProjection));
        return this;
    }

    public SecuPassProjection typename() {
        return typename(null);
    }

    public SecuPassProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public SecuPassProjection deepCopy$() {
        return new SecuPassProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        SecuPassProjection that = (SecuPassProjection) obj;
        // Only the inherited field selection is compared. The getClass check above means a
        // subclass instance never equals this type.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
