/*
 * Selects fields from a pageable result whose concrete type varies. Besides __typename, it adds
 * inline fragments, each carrying a sub-projection that applies only when the returned object is a
 * FileActivity or a DataroomContentItem. Every method appends to the inherited field collection
 * and returns this for chaining.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PageableProjection extends GraphQLResponseProjection {
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public PageableProjection() {
    }

    public PageableProjection(PageableProjection projection) {
        super(projection);
    }

    public PageableProjection(List<PageableProjection> projections) {
        super(projections);
    }

    public PageableProjection all$() {
        return all$(10);
    }

    /**
     * Selects only __typename: no fragment is added and maxDepth is not read, so type-specific
     * fields need explicit onFileActivity or onDataroomContentItem calls.
     */
    public PageableProjection all$(int maxDepth) {
        typename();
        return this;
    }

    public PageableProjection onFileActivity(FileActivityProjection subProjection) {
        return onFileActivity(null, subProjection);
    }

    public PageableProjection onFileActivity(String alias, FileActivityProjection subProjection) {
        // The field name is the inline-fragment text itself, so the sub-projection's fields nest
        // under "...on FileActivity" in the selection.
        add$(new GraphQLResponseField("...on FileActivity").alias(alias).projection(subProjection));
        return this;
    }

    public PageableProjection onDataroomContentItem(DataroomContentItemProjection subProjection) {
        return onDataroomContentItem(null, subProjection);
    }

    public PageableProjection onDataroomContentItem(String alias, DataroomContentItemProjection subProjection) {
        // Same fragment pattern as above, for DataroomContentItem results.
        add$(new GraphQLResponseField("...on DataroomContentItem").alias(alias).projection(subProjection));
        return this;
    }

    public PageableProjection typename() {
        return typename(null);
    }

    public PageableProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public PageableProjection deepCopy$() {
        return new PageableProjection(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PageableProjection that = (PageableProjection) o;
        // Compares only the collected fields, fragments included; the local depth map is not
        // compared.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
