/*
 * Builds the selection of a private key encryption object in a GraphQL response. algorithm and
 * __typename are scalars, while parameters and symmetricKeyDerivation are nested selections
 * described by their own projection objects. Every selector appends a field to the inherited list
 * and returns this so calls chain. all$ selects everything and uses projectionDepthOnFields, a
 * per-instance counter map keyed by owner, child type and field, to limit how often and how deeply
 * nested selections are built.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PrivateKeyEncryptionProjection extends GraphQLResponseProjection {
    /**
     * Counts, per nested field, how many times all$ on this instance has added that field. The
     * field initializer runs for every new instance, so a copy made by deepCopy$ starts with empty
     * counters.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();
    public PrivateKeyEncryptionProjection() {

    }

    public PrivateKeyEncryptionProjection(PrivateKeyEncryptionProjection base) {
        super(base);
    }

    public PrivateKeyEncryptionProjection(List<PrivateKeyEncryptionProjection> projections) {
        super(projections);
    }

    public PrivateKeyEncryptionProjection all$() {
        return all$(10);
    }

    public PrivateKeyEncryptionProjection all$(int maxDepth) {
        algorithm();
        // Worked example with maxDepth 10 on a fresh instance: the count is 0, 0 <= 10 passes, the
        // count becomes 1, and the child is built with all$(9). Each later all$ call on the same
        // instance raises the count by one and passes a smaller depth; once the count exceeds
        // maxDepth, the field is left out. A negative maxDepth skips it on the first call.
        if (projectionDepthOnFields.getOrDefault("PrivateKeyEncryptionProjection.PrivateKeyEncryptionParametersProjection.parameters", 0) <= maxDepth) {
            projectionDepthOnFields.put("PrivateKeyEncryptionProjection.PrivateKeyEncryptionParametersProjection.parameters", projectionDepthOnFields.getOrDefault("PrivateKeyEncryptionProjection.PrivateKeyEncryptionParametersProjection.parameters", 0) + 1);
            parameters(new PrivateKeyEncryptionParametersProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("PrivateKeyEncryptionProjection.PrivateKeyEncryptionParametersProjection.parameters", 0)));
        }
        // Counts the same way as parameters but under its own key, so the two nested fields are
        // limited independently of each other.
        if (projectionDepthOnFields.getOrDefault("PrivateKeyEncryptionProjection.SymmetricKeyDerivationProjection.symmetricKeyDerivation", 0) <= maxDepth) {
            projectionDepthOnFields.put("PrivateKeyEncryptionProjection.SymmetricKeyDerivationProjection.symmetricKeyDerivation", projectionDepthOnFields.getOrDefault("PrivateKeyEncryptionProjection.SymmetricKeyDerivationProjection.symmetricKeyDerivation", 0) + 1);
            symmetricKeyDerivation(new SymmetricKeyDerivationProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("PrivateKeyEncryptionProjection.SymmetricKeyDerivationProjection.symmetricKeyDerivation", 0)));
        }
        typename();
        return this;
    }

    public PrivateKeyEncryptionProjection algorithm() {
        return algorithm(null);
    }

    public PrivateKeyEncryptionProjection algorithm(String alias) {
        add$(new GraphQLResponseField("algorithm").alias(alias));
        return this;
    }

    public PrivateKeyEncryptionProjection parameters(PrivateKeyEncryptionParametersProjection subProjection) {
        return parameters(null, subProjection);
    }

    public PrivateKeyEncryptionProjection parameters(String alias, PrivateKeyEncryptionParametersProjection subProjection) {
        // The sub-projection decides which fields inside parameters are requested; alias may be
        // null.
        add$(new GraphQLResponseField("parameters").alias(alias).projection(subProjection));
        return this;
    }

    public PrivateKeyEncryptionProjection symmetricKeyDerivation(SymmetricKeyDerivationProjection subProjection) {
        return symmetricKeyDerivation(null, subProjection);
    }

    public PrivateKeyEncryptionProjection symmetricKeyDerivation(String alias, SymmetricKeyDerivationProjection subProjection) {
        add$(new GraphQLResponseField("symmetricKeyDerivation").alias(alias).projection(subProjection));
        return this;
    }

    public PrivateKeyEncryptionProjection typename() {
        return typename(null);
    }

    public PrivateKeyEncryptionProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }


    @Override
    public PrivateKeyEncryptionProjection deepCopy$() {
        return new PrivateKeyEncryptionProjection(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PrivateKeyEncryptionProjection that = (PrivateKeyEncryptionProjection) o;
        // Only the selected fields are compared; the depth counters play no part in equality.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
