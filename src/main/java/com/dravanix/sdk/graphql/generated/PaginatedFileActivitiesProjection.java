/*
 * Builds the selection set for a paginated file-activity response. Each method adds one field,
 * optionally under an alias, through the inherited add$ and returns this for chaining. items is
 * the only object field and takes a FileActivityProjection for its sub-selection. all$ selects
 * every field, recursing into items with a reduced depth bound that a per-instance counter guards.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PaginatedFileActivitiesProjection extends GraphQLResponseProjection {

    /**
     * Counts, for this instance only, how often all$ has descended into items. The nested
     * FileActivityProjection starts with its own empty map.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public PaginatedFileActivitiesProjection() {
    }

    /**
     * Copies the selections through the superclass, while the depth counter starts over empty.
     */
    public PaginatedFileActivitiesProjection(PaginatedFileActivitiesProjection projection) {
        super(projection);
    }

    public PaginatedFileActivitiesProjection(List<PaginatedFileActivitiesProjection> projections) {
        super(projections);
    }

    /*
     * Calls all$(10) to recursively include scalar fields until reaching max recursion level
     */
    public PaginatedFileActivitiesProjection all$() {
        return all$(10);
    }

    /*
     * Includes all scalar fields of this projection class and all scalar fields of nested projection classes up to the recursion level specified. Use this method with caution: it will potentially result in a very large query
     */
    public PaginatedFileActivitiesProjection all$(int maxDepth) {
        // With all$(10) the counter rises from 0 to 1 and items gets
        // FileActivityProjection().all$(9). With a negative bound the 0 <= -1 check fails, so
        // items is skipped and only the scalar fields are selected.
        if (projectionDepthOnFields.getOrDefault("PaginatedFileActivitiesProjection.FileActivityProjection.items", 0) <= maxDepth) {
            projectionDepthOnFields.put("PaginatedFileActivitiesProjection.FileActivityProjection.items", projectionDepthOnFields.getOrDefault("PaginatedFileActivitiesProjection.FileActivityProjection.items", 0)+1);
            this.items(new FileActivityProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("PaginatedFileActivitiesProjection.FileActivityProjection.items", 0)));
        }
        // The scalars are added on every call without any depth check.
        this.pageSize();
        this.page();
        this.hasBefore();
        this.hasAfter();
        // __typename is added so the type property used by PaginatedGQL is present in the
        // response.
        this.typename();
        return this;
    }

    public PaginatedFileActivitiesProjection items(FileActivityProjection subProjection) {
        return items(null,  subProjection);
    }

    /**
     * The alias, when not null, renames the field in the response, and the sub-projection supplies
     * the fields fetched for each activity.
     */
    public PaginatedFileActivitiesProjection items(String alias, FileActivityProjection subProjection) {
        add$(new GraphQLResponseField("items").alias(alias).projection(subProjection));
        return this;

    }

    public PaginatedFileActivitiesProjection pageSize() {
        return pageSize(null);
    }

    public PaginatedFileActivitiesProjection pageSize(String alias) {
        add$(new GraphQLResponseField("pageSize").alias(alias));
        return this;

    }

    public PaginatedFileActivitiesProjection page() {
        return page(null);
    }

    public PaginatedFileActivitiesProjection page(String alias) {
        add$(new GraphQLResponseField("page").alias(alias));
        return this;

    }

    public PaginatedFileActivitiesProjection hasBefore() {
        return hasBefore(null);
    }

    public PaginatedFileActivitiesProjection hasBefore(String alias) {
        add$(new GraphQLResponseField("hasBefore").alias(alias));
        return this;

    }

    public PaginatedFileActivitiesProjection hasAfter() {
        return hasAfter(null);
    }

    public PaginatedFileActivitiesProjection hasAfter(String alias) {
        add$(new GraphQLResponseField("hasAfter").alias(alias));
        return this;

    }

    /*
     * Requests the __typename meta field
     */
    public PaginatedFileActivitiesProjection typename() {
        return typename(null);
    }

    /*
     * Requests the __typename meta field under the given alias
     */
    public PaginatedFileActivitiesProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;

    }

    @Override
    public PaginatedFileActivitiesProjection deepCopy$() {
        // The copy has fresh depth counters, because they are not carried over by the copy
        // constructor.
        return new PaginatedFileActivitiesProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PaginatedFileActivitiesProjection that = (PaginatedFileActivitiesProjection) obj;
        // Only the inherited selections take part in equality, so the depth counters never affect
        // equals or hashCode.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
