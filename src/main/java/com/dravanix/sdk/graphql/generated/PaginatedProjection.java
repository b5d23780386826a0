/*
 * Builds the selection set for a paginated GraphQL type. Each method appends one response field,
 * optionally aliased, to the inherited field list and returns this, so calls chain. all$ selects
 * every field in one call and descends into the items sub-projection with a reduced depth budget.
 * The on... methods add inline fragments for concrete subtypes. Equality and hashing depend only
 * on the selected fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("unchecked")
public class PaginatedProjection extends GraphQLResponseProjection {

    /**
     * Counts, per instance, how many times all$ has expanded the items sub-projection. Every
     * constructor starts it empty, so a copy made through a copy constructor does not inherit it,
     * and it plays no part in equals.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public PaginatedProjection() {
    }

    public PaginatedProjection(PaginatedProjection projection) {
        super(projection);
    }

    public PaginatedProjection(List<PaginatedProjection> projections) {
        super(projections);
    }

    public PaginatedProjection all$() {
        // Default depth budget of 10.
        return all$(10);
    }

    public PaginatedProjection all$(int maxDepth) {
        // The counter is read before it is raised. With the default budget the first call sees 0
        // <= 10, stores 1 and builds the items sub-projection with all$(9). A second all$ call on
        // the same instance stores 2 and passes 8. Once the count exceeds maxDepth, items is
        // skipped, but the scalar fields below are still added.
        if (projectionDepthOnFields.getOrDefault("PaginatedProjection.PageableProjection.items", 0) <= maxDepth)
        {
            projectionDepthOnFields.put("PaginatedProjection.PageableProjection.items", projectionDepthOnFields.getOrDefault("PaginatedProjection.PageableProjection.items", 0) + 1);
            items(new PageableProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("PaginatedProjection.PageableProjection.items", 0)));
        }
        pageSize();
        page();
        hasBefore();
        hasAfter();
        typename();
        return this;
    }

    public PaginatedProjection items(PageableProjection subProjection) {
        return items(null, subProjection);
    }

    public PaginatedProjection items(String alias, PageableProjection subProjection) {
        add$(new GraphQLResponseField("items").alias(alias).projection(subProjection));
        return this;
    }

    public PaginatedProjection pageSize() {
        return pageSize(null);
    }

    public PaginatedProjection pageSize(String alias) {
        add$(new GraphQLResponseField("pageSize").alias(alias));
        return this;
    }

    public PaginatedProjection page() {
        return page(null);
    }

    public PaginatedProjection page(String alias) {
        add$(new GraphQLResponseField("page").alias(alias));
        return this;
    }

    public PaginatedProjection hasBefore() {
        return hasBefore(null);
    }

    public PaginatedProjection hasBefore(String alias) {
        add$(new GraphQLResponseField("hasBefore").alias(alias));
        return this;
    }

    public PaginatedProjection hasAfter() {
        return hasAfter(null);
    }

    public PaginatedProjection hasAfter(String alias) {
        add$(new GraphQLResponseField("hasAfter").alias(alias));
        return this;
    }

    public PaginatedProjection onPaginatedDataroomContent(PaginatedDataroomContentProjection subProjection) {
        return onPaginatedDataroomContent(null, subProjection);
    }

    public PaginatedProjection onPaginatedDataroomContent(String alias, PaginatedDataroomContentProjection subProjection) {
        // The field name is literal GraphQL inline-fragment syntax, so the sub-projection's fields
        // are selected only when the result's concrete type is PaginatedDataroomContent.
        add$(new GraphQLResponseField("...on PaginatedDataroomContent").alias(alias).projection(subProjection));
        return this;
    }

    public PaginatedProjection onPaginatedFileActivities(PaginatedFileActivitiesProjection subProjection) {
        return onPaginatedFileActivities(null, subProjection);
    }

    public PaginatedProjection onPaginatedFileActivities(String alias, PaginatedFileActivitiesProjection subProjection) {
        add$(new GraphQLResponseField("...on PaginatedFileActivities").alias(alias).projection(subProjection));
        return this;
    }

    public PaginatedProjection typename() {
        return typename(null);
    }

    public PaginatedProjection typename(String alias) {
        // __typename is the GraphQL meta-field that names the concrete type of the returned
        // object.
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public PaginatedProjection deepCopy$() {
        return new PaginatedProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()){
            return false;
        }

        PaginatedProjection that = (PaginatedProjection) obj;
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
