/*
 * Builds the field selection for a SearchResultItem in a GraphQL query. Each field method appends
 * a GraphQLResponseField to the inherited field collection through add$ and returns this, so calls
 * can be chained. all$ selects every scalar field and a nested path selection built from a fresh
 * DataroomPathProjection, and a per-instance counter limits how deep that nesting goes. The copy
 * and merge constructors hand their work to the superclass, and equality depends only on the
 * inherited fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Dataroom search result item.
 */
@SuppressWarnings("unused")
public class SearchResultItemProjection extends GraphQLResponseProjection {

    /**
     * Counts, per nested-field key, how many times all$ on this instance has expanded that child,
     * starting from 0 when the key is absent. A copy made through the copy constructor starts with
     * a new empty map, and the counter is left out of equals and hashCode.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public SearchResultItemProjection() {}

    public SearchResultItemProjection(final SearchResultItemProjection projection) {
        super(projection);
    }

    public SearchResultItemProjection(final List<SearchResultItemProjection> projections) {
        super(projections);
    }

    /**
     * Returns all fields of 'SearchResultItem' type.
     * Child projections are populated up to a depth of 10.
     */
    public SearchResultItemProjection all$() {
        // Uses a default depth budget of 10 for the bounded overload.
        return all$(10);
    }

    /**
     * Returns all fields of 'SearchResultItem' type.
     *
     * @param maxDepth Maximum depth to traverse for child projections.
     */
    public SearchResultItemProjection all$(final int maxDepth) {
        id();
        name();
        sharer();
        size();
        lastModified();
        accessibleSince();
        type();
        // Worked case with maxDepth 10: the first call reads 0, and since 0 <= 10 the count
        // becomes 1 and the child receives all$(10 - 1) = all$(9). Each further all$ call on the
        // same instance raises the count and shrinks the child's budget, and once the count passes
        // maxDepth the path selection is skipped. Because the test is <=, maxDepth 0 still expands
        // once and gives the child all$(-1).
        if (projectionDepthOnFields.getOrDefault("SearchResultItemProjection.DataroomPathProjection.path", 0) <= maxDepth) {
            projectionDepthOnFields.put("SearchResultItemProjection.DataroomPathProjection.path",
                projectionDepthOnFields.getOrDefault("SearchResultItemProjection.DataroomPathProjection.path", 0) + 1);
            // The child's budget is read after the increment, so it is always at least one less
            // than maxDepth.
            path(new DataroomPathProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("SearchResultItemProjection.DataroomPathProjection.path", 0)));
        }
        typename();
        return this;
    }

    public SearchResultItemProjection id() {
        // Passes a null alias; every no-argument field method delegates to its alias overload in
        // the same way.
        return id(null);
    }

    public SearchResultItemProjection id(String alias) {
        // Returning this lets selections chain, e.g. new
        // SearchResultItemProjection().id().name().size().
        add$(new GraphQLResponseField("id").alias(alias));
        return this;
    }

    public SearchResultItemProjection name() {
        return name(null);
    }

    public SearchResultItemProjection name(String alias) {
        add$(new GraphQLResponseField("name").alias(alias));
        return this;
    }

    public SearchResultItemProjection sharer() {
        return sharer(null);
    }

    public SearchResultItemProjection sharer(String alias) {
        add$(new GraphQLResponseField("sharer").alias(alias));
        return this;
    }

    public SearchResultItemProjection size() {
        return size(null);
    }

    public SearchResultItemProjection size(String alias) {
        add$(new GraphQLResponseField("size").alias(alias));
        return this;
    }

    public SearchResultItemProjection lastModified() {
        return lastModified(null);
    }

    public SearchResultItemProjection lastModified(String alias) {
        add$(new GraphQLResponseField("lastModified").alias(alias));
        return this;
    }

    public SearchResultItemProjection accessibleSince() {
        return accessibleSince(null);
    }

    public SearchResultItemProjection accessibleSince(String alias) {
        add$(new GraphQLResponseField("accessibleSince").alias(alias));
        return this;
    }

    public SearchResultItemProjection type() {
        return type(null);
    }

    public SearchResultItemProjection type(String alias) {
        add$(new GraphQLResponseField("type").alias(alias));
        return this;
    }

    public SearchResultItemProjection path(DataroomPathProjection subProjection) {
        return path(null, subProjection);
    }

    public SearchResultItemProjection path(String alias, DataroomPathProjection subProjection) {
        // Unlike the scalar fields, path attaches a nested projection that supplies its subfields;
        // the subProjection is forwarded as given, null included.
        add$(new GraphQLResponseField("path").alias(alias).projection(subProjection));
        return this;
    }

    public SearchResultItemProjection typename() {
        return typename(null);
    }

    public SearchResultItemProjection typename(String alias) {
        // Selects the built-in GraphQL __typename meta-field, which names the concrete type of the
        // returned object.
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public SearchResultItemProjection deepCopy$() {
        // The copy carries the selected fields but not the depth counter.
        return new SearchResultItemProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SearchResultItemProjection that = (SearchResultItemProjection) obj;
        // Only the selected fields are compared, so two projections with the same selections are
        // equal even when their depth counters differ.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
