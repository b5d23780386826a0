/*
 * Assembles the selection of fields a GraphQL query should return for a content-removed event.
 * Each selector appends a field through the inherited add$ and returns this, so calls chain into
 * one projection. all$ requests content, type and __typename together and caps the content
 * recursion with a counter kept on this instance. equals and hashCode compare the inherited fields
 * list and ignore those counters.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DataroomContentWasRemovedProjection extends GraphQLResponseProjection {

    /**
     * Expansion counts for all$, keyed by one fixed string. This map belongs to this instance
     * only, and a copy made through deepCopy$ starts it empty.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public DataroomContentWasRemovedProjection() {
    }

    public DataroomContentWasRemovedProjection(DataroomContentWasRemovedProjection projection) {
        super(projection);
    }

    public DataroomContentWasRemovedProjection(List<DataroomContentWasRemovedProjection> projections) {
        super(projections);
    }

    public DataroomContentWasRemovedProjection all$() {
        return all$(10);
    }

    public DataroomContentWasRemovedProjection all$(int maxDepth) {
        // With maxDepth 0 the check 0 <= 0 still passes, so content is added once with a child
        // depth of 0 - 1 = -1. On a second call the count is 1, 1 <= 0 fails, and content is
        // skipped.
        if (projectionDepthOnFields.getOrDefault("DataroomContentWasRemovedProjection.DataroomContentItemProjection.content", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomContentWasRemovedProjection.DataroomContentItemProjection.content", projectionDepthOnFields.getOrDefault("DataroomContentWasRemovedProjection.DataroomContentItemProjection.content", 0) + 1);
        content(new DataroomContentItemProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomContentWasRemovedProjection.DataroomContentItemProjection.content", 0)));
        }
        type();
        // __typename lets the response state its concrete type, which matters for an object that
        // implements a shared change-event interface.
        typename();
        return this;
    }

    public DataroomContentWasRemovedProjection content(DataroomContentItemProjection subProjection) {
        return content(null, subProjection);
    }

    public DataroomContentWasRemovedProjection content(String alias, DataroomContentItemProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("content").alias(alias).projection(subProjection);
        add$(field);
        return this;
    }

    public DataroomContentWasRemovedProjection type() {
        return type(null);
    }

    public DataroomContentWasRemovedProjection type(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("type").alias(alias);
        add$(field);
        return this;
    }

    public DataroomContentWasRemovedProjection typename() {
        return typename(null);
    }

    public DataroomContentWasRemovedProjection typename(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("__typename").alias(alias);
        add$(field);
        return this;
    }

    @Override
    public DataroomContentWasRemovedProjection deepCopy$() {
        // Relies on the superclass copy constructor for the field list; the depth counters start
        // fresh.
        return new DataroomContentWasRemovedProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        DataroomContentWasRemovedProjection that = (DataroomContentWasRemovedProjection) obj;
        return (((Objects.equals(fields, that.fields))));
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
