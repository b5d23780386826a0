/*
 * Builds the field selection for a paginated search result. Each method appends one field,
 * optionally aliased, to the inherited field list and returns this for chaining. all$ selects
 * pageSize, page, hasBefore, hasAfter and __typename, plus items through a
 * SearchResultItemProjection given a reduced depth budget. It offers no subtype fragments, and
 * equality looks only at the selected fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("unchecked")
public class PaginatedSearchResultProjection extends GraphQLResponseProjection {

    /**
     * Per-instance count of the items expansions made by all$. Each constructor starts it empty,
     * so a copy's counter begins at zero.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public PaginatedSearchResultProjection() {
    }

    public PaginatedSearchResultProjection(PaginatedSearchResultProjection projection) {
        super(projection);
    }

    public PaginatedSearchResultProjection(List<PaginatedSearchResultProjection> projections) {
        super(projections);
    }

    public PaginatedSearchResultProjection all$() {
        return all$(10);
    }

    public PaginatedSearchResultProjection all$(int maxDepth) {
        // The count is compared before it is raised. With maxDepth 10 the first call stores 1 and
        // requests the item fields with all$(9), and a repeat call on the same object passes 8.
        // Once the count passes maxDepth, only the scalar fields are added. A negative maxDepth
        // skips items even on the first call, since 0 <= -1 fails.
        if (projectionDepthOnFields.getOrDefault("PaginatedSearchResultProjection.SearchResultItemProjection.items", 0) <= maxDepth)
        {
            projectionDepthOnFields.put("PaginatedSearchResultProjection.SearchResultItemProjection.items", projectionDepthOnFields.getOrDefault("PaginatedSearchResultProjection.SearchResultItemProjection.items", 0) + 1);
            items(new SearchResultItemProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("PaginatedSearchResultProjection.SearchResultItemProjection.items", 0)));
        }
        pageSize();
        page();
        hasBefore();
        hasAfter();
        typename();
        return this;
    }

    public PaginatedSearchResultProjection items(SearchResultItemProjection subProjection) {
        return items(null, subProjection);
    }

    public PaginatedSearchResultProjection items(String alias, SearchResultItemProjection subProjection) {
        add$(new GraphQLResponseField("items").alias(alias).projection(subProjection));
        return this;
    }

    public PaginatedSearchResultProjection pageSize() {
        return pageSize(null);
    }

    public PaginatedSearchResultProjection pageSize(String alias) {
        add$(new GraphQLResponseField("pageSize").alias(alias));
        return this;
    }

    public PaginatedSearchResultProjection page() {
        return page(null);
    }

    public PaginatedSearchResultProjection page(String alias) {
        add$(new GraphQLResponseField("page").alias(alias));
        return this;
    }

    public PaginatedSearchResultProjection hasBefore() {
        return hasBefore(null);
    }

    public PaginatedSearchResultProjection hasBefore(String alias) {
        add$(new GraphQLResponseField("hasBefore").alias(alias));
        return this;
    }

    public PaginatedSearchResultProjection hasAfter() {
        return hasAfter(null);
    }

    public PaginatedSearchResultProjection hasAfter(String alias) {
        add$(new GraphQLResponseField("hasAfter").alias(alias));
        return this;
    }

    public PaginatedSearchResultProjection typename() {
        return typename(null);
    }

    public PaginatedSearchResultProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public PaginatedSearchResultProjection deepCopy$() {
        // Returns a new instance through the copy constructor, which hands this projection to the
        // superclass constructor. The depth counter is not carried over.
        return new PaginatedSearchResultProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()){
            return false;
        }

        PaginatedSearchResultProjection that = (PaginatedSearchResultProjection) obj;
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
