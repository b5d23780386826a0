/*
 * Builds the selection of a public key in a GraphQL response. key() and typename() each append one
 * field, optionally aliased, to the inherited list and return this so calls chain; all$ selects
 * both. Neither field has sub-fields, so maxDepth in all$ does not change the result.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PublicKeyProjection extends GraphQLResponseProjection {
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();
    public PublicKeyProjection() {

    }

    public PublicKeyProjection(PublicKeyProjection base) {
        super(base);
    }

    public PublicKeyProjection(List<PublicKeyProjection> projections) {
        super(projections);
    }

    public PublicKeyProjection all$() {
        // Uses the same default depth of 10 as the other projections, though here the depth has no
        // effect.
        return all$(10);
    }

    public PublicKeyProjection all$(int maxDepth) {
        key();
        typename();
        return this;
    }

    public PublicKeyProjection key() {
        return key(null);
    }

    public PublicKeyProjection key(String alias) {
        add$(new GraphQLResponseField("key").alias(alias));
        return this;
    }

    public PublicKeyProjection typename() {
        return typename(null);
    }

    public PublicKeyProjection typename(String alias) {
        // Requests the GraphQL __typename meta-field, under the alias if one is given.
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }


    @Override
    public PublicKeyProjection deepCopy$() {
        return new PublicKeyProjection(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PublicKeyProjection that = (PublicKeyProjection) o;
        // Two instances are equal exactly when their inherited field collections are equal.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
