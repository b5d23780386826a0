/*
 * Builds the selection set for a SecuPass public-key-information response. Each field method
 * appends one aliased or plain GraphQLResponseField through the inherited add$ and returns this
 * for chaining. all$ picks id, userId and __typename, and descends into the publicKey and
 * keyPairGenerationAlgorithm sub-projections. A per-instance counter in all$ limits how far that
 * recursion goes. Equality considers only the chosen fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SecuPassPublicKeyInformationProjection extends GraphQLResponseProjection {
    /**
     * Per-instance counters keyed by sub-object path. They record how often all$ has descended
     * into each sub-object and are reset for every new or copied projection.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public SecuPassPublicKeyInformationProjection() {
    }

    /**
     * Used by deepCopy$. Only what the superclass copies comes across, and the depth counters
     * restart empty.
     */
    public SecuPassPublicKeyInformationProjection(SecuPassPublicKeyInformationProjection projection) {
        super(projection);
    }

    public SecuPassPublicKeyInformationProjection(List<SecuPassPublicKeyInformationProjection> projections) {
        super(projections);
    }

    public SecuPassPublicKeyInformationProjection all$() {
        // Delegates with a default nesting limit of 10.
        return all$(10);
    }

    public SecuPassPublicKeyInformationProjection all$(int maxDepth) {
        id();
        userId();
        // Each sub-object is added only while its counter is at most maxDepth. Example: maxDepth 3
        // with counter 0 passes, the counter becomes 1 and the child receives 3 - 1 = 2. With
        // maxDepth -1 the check fails and publicKey is left out.
        if (projectionDepthOnFields.getOrDefault("SecuPassPublicKeyInformationProjection.PublicKeyProjection.publicKey", 0) <= maxDepth) {
            projectionDepthOnFields.put("SecuPassPublicKeyInformationProjection.PublicKeyProjection.publicKey", projectionDepthOnFields.getOrDefault("SecuPassPublicKeyInformationProjection.PublicKeyProjection.publicKey", 0) + 1);
            publicKey(new PublicKeyProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("SecuPassPublicKeyInformationProjection.PublicKeyProjection.publicKey", 0)));
        }
        // Same guard, separate counter. The two sub-objects never share a budget, so each gets the
        // full maxDepth.
        if (projectionDepthOnFields.getOrDefault("SecuPassPublicKeyInformationProjection.KeyPairGenerationAlgorithmProjection.keyPairGenerationAlgorithm", 0) <= maxDepth) {
            projectionDepthOnFields.put("SecuPassPublicKeyInformationProjection.KeyPairGenerationAlgorithmProjection.keyPairGenerationAlgorithm", projectionDepthOnFields.getOrDefault("SecuPassPublicKeyInformationProjection.KeyPairGenerationAlgorithmProjection.keyPairGenerationAlgorithm", 0) + 1);
            keyPairGenerationAlgorithm(new KeyPairGenerationAlgorithmProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("SecuPassPublicKeyInformationProjection.KeyPairGenerationAlgorithmProjection.keyPairGenerationAlgorithm", 0)));
        }
        // Requested regardless of maxDepth, even when the sub-objects were skipped.
        typename();
        return this;
    }

    public SecuPassPublicKeyInformationProjection id() {
        return id(null);
    }

    public SecuPassPublicKeyInformationProjection id(String alias) {
        add$(new GraphQLResponseField("id").alias(alias));
        return this;
    }

    public SecuPassPublicKeyInformationProjection userId() {
        return userId(null);
    }

    public SecuPassPublicKeyInformationProjection userId(String alias) {
        add$(new GraphQLResponseField("userId").alias(alias));
        return this;
    }

    public SecuPassPublicKeyInformationProjection publicKey(PublicKeyProjection subProjection) {
        return publicKey(null, subProjection);
    }

    public SecuPassPublicKeyInformationProjection publicKey(String alias, PublicKeyProjection subProjection) {
        // The alias and the nested selection are both attached to the one field before it is
        // added.
        add$(new GraphQLResponseField("publicKey").alias(alias).projection(subProjection));
        return this;
    }

    public SecuPassPublicKeyInformationProjection keyPairGenerationAlgorithm(KeyPairGenerationAlgorithmProjection subProjection) {
        return keyPairGenerationAlgorithm(null, subProjection);
    }

    public SecuPassPublicKeyInformationProjection keyPairGenerationAlgorithm(String alias, KeyPairGenerationAlgorithmProjection subProjection) {
        add$(new GraphQLResponseField("keyPairGenerationAlgorithm").alias(alias).projection(subProjection));
        return this;
    }

    public SecuPassPublicKeyInformationProjection typename() {
        return typename(null);
    }

    public SecuPassPublicKeyInformationProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public SecuPassPublicKeyInformationProjection deepCopy$() {
        return new SecuPassPublicKeyInformationProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        SecuPassPublicKeyInformationProjection that = (SecuPassPublicKeyInformationProjection) obj;
        // The depth counters are ignored here, so two projections built to the same fields match
        // even if all$ ran a different number of times on each.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
