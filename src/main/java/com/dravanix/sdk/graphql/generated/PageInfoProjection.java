/*
 * Builds the selection of page-info fields for a GraphQL response. Each field method appends a
 * response field, optionally aliased, to the inherited field collection and returns this for
 * chaining, and all$ selects every field at once. Copies and equality rest on the collected
 * fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PageInfoProjection extends GraphQLResponseProjection {
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public PageInfoProjection() {
    }

    public PageInfoProjection(PageInfoProjection projection) {
        super(projection);
    }

    public PageInfoProjection(List<PageInfoProjection> projections) {
        super(projections);
    }

    public PageInfoProjection all$() {
        // Passes a default depth of 10, but all$(int) never reads its argument, so any depth
        // yields the same five fields.
        return all$(10);
    }

    /**
     * Appends hasPreviousPage, hasNextPage, startCursor, endCursor and __typename, in that order.
     */
    public PageInfoProjection all$(int maxDepth) {
        hasPreviousPage();
        hasNextPage();
        startCursor();
        endCursor();
        typename();
        return this;
    }

    public PageInfoProjection hasPreviousPage() {
        return hasPreviousPage(null);
    }

    public PageInfoProjection hasPreviousPage(String alias) {
        // A null alias, as the no-argument overload passes, requests the field under its own name;
        // a non-null alias makes the response key that alias instead.
        add$(new GraphQLResponseField("hasPreviousPage").alias(alias));
        return this;
    }

    public PageInfoProjection hasNextPage() {
        return hasNextPage(null);
    }

    public PageInfoProjection hasNextPage(String alias) {
        add$(new GraphQLResponseField("hasNextPage").alias(alias));
        return this;
    }

    public PageInfoProjection startCursor() {
        return startCursor(null);
    }

    public PageInfoProjection startCursor(String alias) {
        add$(new GraphQLResponseField("startCursor").alias(alias));
        return this;
    }

    public PageInfoProjection endCursor() {
        return endCursor(null);
    }

    public PageInfoProjection endCursor(String alias) {
        add$(new GraphQLResponseField("endCursor").alias(alias));
        return this;
    }

    public PageInfoProjection typename() {
        return typename(null);
    }

    public PageInfoProjection typename(String alias) {
        // __typename is the GraphQL meta-field that names the concrete type of the returned
        // object.
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public PageInfoProjection deepCopy$() {
        // Copies through the copy constructor, which hands this projection to the superclass to
        // duplicate its fields.
        return new PageInfoProjection(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PageInfoProjection that = (PageInfoProjection) o;
        // Only the inherited fields are compared; the local depth map plays no part.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
