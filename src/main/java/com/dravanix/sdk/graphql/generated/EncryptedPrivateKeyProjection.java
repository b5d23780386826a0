/*
 * Selects EncryptedPrivateKey fields for a query: the encryptedKey scalar, __typename, and the
 * nested encryption object, whose fields come from a PrivateKeyEncryptionProjection attached as a
 * sub-projection. Each field method appends a GraphQLResponseField through add$ and returns this
 * for chaining. all$ requests everything. It descends into encryption only while a per-instance
 * counter in projectionDepthOnFields stays at or below maxDepth.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("SpellCheckingInspection")
public class EncryptedPrivateKeyProjection extends GraphQLResponseProjection {

    /**
     * Maps each nested relation key to the number of times all$ on this instance has descended
     * into that relation; the counts persist across calls.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public EncryptedPrivateKeyProjection() {
    }

    public EncryptedPrivateKeyProjection(EncryptedPrivateKeyProjection projection) {
        super(projection);
    }

    public EncryptedPrivateKeyProjection(List<EncryptedPrivateKeyProjection> projections) {
        super(projections);
    }

    /**
     * Adds all scalar fields and related objects to projection.
     *
     * @see EncryptedPrivateKeyProjection#all$(int maxDepth)
     */
    public EncryptedPrivateKeyProjection all$() {
        // With the default depth of 10, the first call requests encryption with a nested all$(9).
        return all$(10);
    }

    /**
     * Adds all scalar fields and related objects to projection.
     *
     * @param maxDepth how deep related objects should be added to projection
     */
    public EncryptedPrivateKeyProjection all$(int maxDepth) {
        encryptedKey();
        // Because the test uses <=, even all$(0) includes encryption once: the count goes from 0
        // to 1 and the nested projection receives all$(0 - 1) = all$(-1). A second all$(0) on the
        // same instance sees 1 > 0 and skips encryption.
        if (projectionDepthOnFields.getOrDefault("EncryptedPrivateKeyProjection.PrivateKeyEncryptionProjection.encryption", 0) <= maxDepth) {
            projectionDepthOnFields.put("EncryptedPrivateKeyProjection.PrivateKeyEncryptionProjection.encryption", projectionDepthOnFields.getOrDefault("EncryptedPrivateKeyProjection.PrivateKeyEncryptionProjection.encryption", 0) + 1);
            // The same key string must appear in all three places, or the counter checked would
            // never be the one incremented and the limit would never stop the descent.
            encryption(new PrivateKeyEncryptionProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("EncryptedPrivateKeyProjection.PrivateKeyEncryptionProjection.encryption", 0)));
        }
        typename();
        return this;
    }

    /**
     * Adds field encryptedKey
     *
     * @return current projection object for chained calls
     */
    public EncryptedPrivateKeyProjection encryptedKey() {
        // The null alias keeps the field under its schema name encryptedKey.
        return encryptedKey(null);
    }

    /**
     * Adds field encryptedKey
     *
     * @param alias custom query alias for the field
     * @return current projection object for chained calls
     */
    public EncryptedPrivateKeyProjection encryptedKey(String alias) {
        add$(new GraphQLResponseField("encryptedKey").alias(alias));
        return this;
    }

    /**
     * Adds field encryption
     *
     * @param subProjection sub projection for trimming related objects that will be fetched
     * @return current projection object for chained calls
     */
    public EncryptedPrivateKeyProjection encryption(PrivateKeyEncryptionProjection subProjection) {
        // The null alias keeps the field named encryption; subProjection decides which of its
        // fields are returned.
        return encryption(null, subProjection);
    }

    /**
     * Adds field encryption
     *
     * @param alias         custom query alias for the field
     * @param subProjection sub projection for trimming related objects that will be fetched
     * @return current projection object for chained calls
     */
    public EncryptedPrivateKeyProjection encryption(String alias, PrivateKeyEncryptionProjection subProjection) {
        // GraphQL needs a sub-selection for an object field, so the sub-projection is attached to
        // the field itself.
        add$(new GraphQLResponseField("encryption").alias(alias).projection(subProjection));
        return this;
    }

    /**
     * Adds field __typename
     *
     * @return current projection object for chained calls
     */
    public EncryptedPrivateKeyProjection typename() {
        return typename(null);
    }

    /**
     * Adds field __typename
     *
     * @param alias custom query alias for the field
     * @return current projection object for chained calls
     */
    public EncryptedPrivateKeyProjection typename(String alias) {
        // __typename names the concrete type of the returned object.
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public EncryptedPrivateKeyProjection deepCopy$() {
        // The copy starts with a new, empty depth map, because the copy constructor only passes
        // the fields to the superclass.
        return new EncryptedPrivateKeyProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EncryptedPrivateKeyProjection that = (EncryptedPrivateKeyProjection) obj;
        // The depth counters are ignored, so only the requested fields decide equality.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
