/*
 * Builds a GraphQL selection set for a type with chunkOffset and iV fields. Each field method
 * appends one response field to the inherited field collection and returns the same instance, so
 * calls can be chained. all$ appends every field in one call. Equality and hashing depend only on
 * the fields selected so far.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class InitializationVectorProjection extends GraphQLResponseProjection {

    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public InitializationVectorProjection() {
    }

    public InitializationVectorProjection(InitializationVectorProjection projection) {
        super(projection);
    }

    public InitializationVectorProjection(List<InitializationVectorProjection> projections) {
        super(projections);
    }

    public InitializationVectorProjection all$() {
        return all$(10);
    }

    /**
     * Appends chunkOffset, iV and __typename in that order. None of them takes a sub-projection,
     * so nothing deeper is expanded.
     */
    public InitializationVectorProjection all$(int maxDepth) {
        chunkOffset();
        iV();
        typename();
        return this;
    }

    /**
     * The no-argument field methods here and below pass a null alias to the aliased form, which
     * does the actual add$.
     */
    public InitializationVectorProjection chunkOffset() {
        return chunkOffset(null);
    }

    public InitializationVectorProjection chunkOffset(String alias) {
        add$(new GraphQLResponseField("chunkOffset").alias(alias));
        return this;
    }

    public InitializationVectorProjection iV() {
        return iV(null);
    }

    public InitializationVectorProjection iV(String alias) {
        add$(new GraphQLResponseField("iV").alias(alias));
        return this;
    }

    public InitializationVectorProjection typename() {
        return typename(null);
    }

    public InitializationVectorProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    /**
     * Passes this instance to the copy constructor, which hands it on to the superclass. The
     * caller gets a new InitializationVectorProjection rather than this one.
     */
    @Override
    public InitializationVectorProjection deepCopy$() {
        return new InitializationVectorProjection(this);
    }

    /**
     * Only the inherited fields are compared. Two projections that selected the same fields are
     * equal, and hashCode hashes that same value so the two stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        InitializationVectorProjection that = (InitializationVectorProjection) obj;
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
