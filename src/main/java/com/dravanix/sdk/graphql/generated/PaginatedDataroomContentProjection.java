/*
 * Describes which fields of a paginated dataroom content response a GraphQL query should select.
 * Each field method appends a GraphQLResponseField, optionally aliased, through the inherited add$
 * and returns this, so selections chain. The three object fields also take a nested projection as
 * their sub-selection. all$ selects everything: it builds the nested projections with a shrinking
 * depth bound and counts in projectionDepthOnFields how often this instance has descended into
 * each field.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PaginatedDataroomContentProjection extends GraphQLResponseProjection {

    /**
     * Per-instance counter, keyed by a class-type-field string, of how many times all$ has
     * descended into each object field. Nested projections are new objects, so they never see this
     * map and keep their own.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public PaginatedDataroomContentProjection() {
    }

    /**
     * Used by deepCopy$. The depth counters start empty in the copy, because the field initializer
     * creates a fresh map and this constructor does not fill it.
     */
    public PaginatedDataroomContentProjection(PaginatedDataroomContentProjection projection) {
        super(projection);
    }

    /**
     * Hands the list to the superclass constructor. As with the copy constructor, the depth
     * counters start empty.
     */
    public PaginatedDataroomContentProjection(List<PaginatedDataroomContentProjection> projections) {
        super(projections);
    }

    /*
     * Calls all$(10) to recursively include scalar fields until reaching max recursion level
     */
    public PaginatedDataroomContentProjection all$() {
        return all$(10);
    }

    /*
     * Includes all scalar fields of this projection class and all scalar fields of nested projection classes up to the recursion level specified. Use this method with caution: it will potentially result in a very large query
     */
    public PaginatedDataroomContentProjection all$(int maxDepth) {
        // Each object field is checked, then its counter is bumped, then the method recurses. With
        // maxDepth 10 the counter goes from 0 to 1 and the nested PageableProjection gets all$(9);
        // a second all$(10) on the same instance would pass 8. With a negative maxDepth the check
        // 0 <= -1 fails, so all three object fields are skipped and only scalars and __typename
        // are selected.
        if (projectionDepthOnFields.getOrDefault("PaginatedDataroomContentProjection.PageableProjection.items", 0) <= maxDepth) {
            projectionDepthOnFields.put("PaginatedDataroomContentProjection.PageableProjection.items", projectionDepthOnFields.getOrDefault("PaginatedDataroomContentProjection.PageableProjection.items", 0)+1);
            this.items(new PageableProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("PaginatedDataroomContentProjection.PageableProjection.items", 0)));
        }
        if (projectionDepthOnFields.getOrDefault("PaginatedDataroomContentProjection.DataroomPathProjection.path", 0) <= maxDepth) {
            projectionDepthOnFields.put("PaginatedDataroomContentProjection.DataroomPathProjection.path", projectionDepthOnFields.getOrDefault("PaginatedDataroomContentProjection.DataroomPathProjection.path", 0)+1);
            this.path(new DataroomPathProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("PaginatedDataroomContentProjection.DataroomPathProjection.path", 0)));
        }
        // Scalar fields need no sub-selection and no depth check, so they are added on every call.
        this.pageSize();
        this.page();
        this.hasBefore();
        this.hasAfter();
        if (projectionDepthOnFields.getOrDefault("PaginatedDataroomContentProjection.LicensedActionsProjection.actionsAllowedOnParent", 0) <= maxDepth) {
            projectionDepthOnFields.put("PaginatedDataroomContentProjection.LicensedActionsProjection.actionsAllowedOnParent", projectionDepthOnFields.getOrDefault("PaginatedDataroomContentProjection.LicensedActionsProjection.actionsAllowedOnParent", 0)+1);
            this.actionsAllowedOnParent(new LicensedActionsProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("PaginatedDataroomContentProjection.LicensedActionsProjection.actionsAllowedOnParent", 0)));
        }
        // __typename is always requested so that a response read as PaginatedGQL can be resolved
        // through its __typename type property.
        this.typename();
        return this;
    }

    /**
     * Passing a null alias selects the field under its schema name only.
     */
    public PaginatedDataroomContentProjection items(PageableProjection subProjection) {
        return items(null,  subProjection);
    }

    public PaginatedDataroomContentProjection items(String alias, PageableProjection subProjection) {
        // The field is added together with the sub-projection, whose own selections describe what
        // is fetched inside items.
        add$(new GraphQLResponseField("items").alias(alias).projection(subProjection));
        return this;

    }

    public PaginatedDataroomContentProjection path(DataroomPathProjection subProjection) {
        return path(null,  subProjection);
    }

    public PaginatedDataroomContentProjection path(String alias, DataroomPathProjection subProjection) {
        add$(new GraphQLResponseField("path").alias(alias).projection(subProjection));
        return this;

    }

    public PaginatedDataroomContentProjection pageSize() {
        return pageSize(null);
    }

    public PaginatedDataroomContentProjection pageSize(String alias) {
        add$(new GraphQLResponseField("pageSize").alias(alias));
        return this;

    }

    public PaginatedDataroomContentProjection page() {
        return page(null);
    }

    public PaginatedDataroomContentProjection page(String alias) {
        add$(new GraphQLResponseField("page").alias(alias));
        return this;

    }

    public PaginatedDataroomContentProjection hasBefore() {
        return hasBefore(null);
    }

    public PaginatedDataroomContentProjection hasBefore(String alias) {
        add$(new GraphQLResponseField("hasBefore").alias(alias));
        return this;

    }

    public PaginatedDataroomContentProjection hasAfter() {
        return hasAfter(null);
    }

    public PaginatedDataroomContentProjection hasAfter(String alias) {
        add$(new GraphQLResponseField("hasAfter").alias(alias));
        return this;

    }

    public PaginatedDataroomContentProjection actionsAllowedOnParent(LicensedActionsProjection subProjection) {
        return actionsAllowedOnParent(null,  subProjection);
    }

    public PaginatedDataroomContentProjection actionsAllowedOnParent(String alias, LicensedActionsProjection subProjection) {
        add$(new GraphQLResponseField("actionsAllowedOnParent").alias(alias).projection(subProjection));
        return this;

    }

    /*
     * Requests the __typename meta field
     */
    public PaginatedDataroomContentProjection typename() {
        return typename(null);
    }

    /*
     * Requests the __typename meta field under the given alias
     */
    public PaginatedDataroomContentProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;

    }

    @Override
    public PaginatedDataroomContentProjection deepCopy$() {
        // Goes through the copy constructor, so the copy gets no depth counters.
        return new PaginatedDataroomContentProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PaginatedDataroomContentProjection that = (PaginatedDataroomContentProjection) obj;
        // Equality compares only the inherited selected fields and ignores the depth counters. Two
        // projections that select the same fields are equal however they were built.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
