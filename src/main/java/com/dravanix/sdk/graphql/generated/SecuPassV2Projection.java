/*
 * Builds the selection set for a SecuPassV2 response, whose fields are all plain values. Each
 * method appends one GraphQLResponseField, with an optional alias, through the inherited add$ and
 * returns this so calls chain. all$ selects all five fields directly. Equality and hashing compare
 * only the selected fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SecuPassV2Projection extends GraphQLResponseProjection {
    /**
     * Declared but never read or written in this class, since no field here has a sub-projection.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public SecuPassV2Projection() {
    }

    public SecuPassV2Projection(SecuPassV2Projection projection) {
        super(projection);
    }

    public SecuPassV2Projection(List<SecuPassV2Projection> projections) {
        super(projections);
    }

    public SecuPassV2Projection all$() {
        // The limit passed on has no effect, because all$ ignores maxDepth.
        return all$(10);
    }

    /**
     * maxDepth is unused: no field has nested objects to limit. Each call appends userId,
     * publicKey, encryptedPrivateKey, encryptedPrivateKeySalt and __typename once more, in that
     * order.
     */
    public SecuPassV2Projection all$(int maxDepth) {
        userId();
        publicKey();
        encryptedPrivateKey();
        encryptedPrivateKeySalt();
        typename();
        return this;
    }

    public SecuPassV2Projection userId() {
        return userId(null);
    }

    public SecuPassV2Projection userId(String alias) {
        add$(new GraphQLResponseField("userId").alias(alias));
        return this;
    }

    public SecuPassV2Projection publicKey() {
        // A null alias requests the field under its schema name.
        return publicKey(null);
    }

    public SecuPassV2Projection publicKey(String alias) {
        add$(new GraphQLResponseField("publicKey").alias(alias));
        return this;
    }

    public SecuPassV2Projection encryptedPrivateKey() {
        return encryptedPrivateKey(null);
    }

    public SecuPassV2Projection encryptedPrivateKey(String alias) {
        add$(new GraphQLResponseField("encryptedPrivateKey").alias(alias));
        return this;
    }

    public SecuPassV2Projection encryptedPrivateKeySalt() {
        return encryptedPrivateKeySalt(null);
    }

    public SecuPassV2Projection encryptedPrivateKeySalt(String alias) {
        add$(new GraphQLResponseField("encryptedPrivateKeySalt").alias(alias));
        return this;
    }

    public SecuPassV2Projection typename() {
        return typename(null);
    }

    public SecuPassV2Projection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public SecuPassV2Projection deepCopy$() {
        return new SecuPassV2Projection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        SecuPassV2Projection that = (SecuPassV2Projection) obj;
        // Projections with the same selected fields are equal, and the unused depth map is not
        // compared.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
