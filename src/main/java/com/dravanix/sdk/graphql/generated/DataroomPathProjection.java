/*
 * Builds the GraphQL selection set for a DataroomPath result. Callers chain item, depth and
 * typename to add response fields through the inherited add$, or call all$ to select everything at
 * once. Every selector returns this, so selections pile up on one instance. all$ keeps a
 * per-instance counter for the nested item field and hands the nested DataroomPathItemProjection a
 * smaller depth budget each time. Copies, equality and hashing look only at the inherited fields,
 * never at the counters.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DataroomPathProjection extends GraphQLResponseProjection {
    /**
     * Counts, per nested field key, how many times all$ has expanded that field on this instance.
     * The copy constructors never fill it, so a copy starts at zero.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();
    public DataroomPathProjection() {}

    public DataroomPathProjection(DataroomPathProjection projection) {
        super(projection);
    }

    public DataroomPathProjection(List<DataroomPathProjection> projections) {
        super(projections);
    }

    /**
    * Projects all fields of the value object with default max depth (10)
    */
    public DataroomPathProjection all$() {
        return all$(10);
    }

    /**
    * Projects all fields of the value object; nested object fields are projected
    * until the tracked depth of a field exceeds {@code maxDepth}.
     * @param maxDepth maximum projection depth for nested object fields
    */
    public DataroomPathProjection all$(int maxDepth) {
        // Trace with maxDepth 10 on a fresh instance: the count is 0 and 0 <= 10 passes, so the
        // count becomes 1 and item gets a sub-projection built with all$(9). A negative maxDepth
        // skips item entirely. A maxDepth of 0 still expands item, passing -1 down. Calling all$
        // again on the same instance raises the count to 2, so the budget passed down falls to 8.
        if (projectionDepthOnFields.getOrDefault("DataroomPathProjection.DataroomPathItemProjection.item", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomPathProjection.DataroomPathItemProjection.item", projectionDepthOnFields.getOrDefault("DataroomPathProjection.DataroomPathItemProjection.item", 0) + 1);
            item(new DataroomPathItemProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomPathProjection.DataroomPathItemProjection.item", 0)));
        }
        depth();
        typename();
        return this;
    }
    /**
     * Subfields on result of DataroomPath
     *
     * @return current projection object
     */
    public DataroomPathProjection item(DataroomPathItemProjection subProjection) {
        return item(null, subProjection);
    }

    /**
     * Subfields on result of DataroomPath
     *
     * @return current projection object
     */
    public DataroomPathProjection item(String alias, DataroomPathItemProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("item").alias(alias).projection(subProjection);
        add$(field);
        return this;
    }

    /**
     * Subfields on result of DataroomPath
     *
     * @return current projection object
     */
    public DataroomPathProjection depth() {
        return depth(null);
    }

    /**
     * Subfields on result of DataroomPath
     *
     * @return current projection object
     */
    public DataroomPathProjection depth(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("depth").alias(alias);
        add$(field);
        return this;
    }

    /**
     * Returns name of the GraphQL type
     */
    public DataroomPathProjection typename() {
        return typename(null);
    }

    /**
     * Returns name of the GraphQL type
     */
    public DataroomPathProjection typename(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("__typename").alias(alias);
        add$(field);
        return this;
    }

    /**
     * deepCopy$ goes through the copy constructor, so the copy's depth counters start empty.
     */
    @Override
    public DataroomPathProjection deepCopy$() {
        return new DataroomPathProjection(this);
    }

    /**
     * Use to check if this response projection is equal to another response projection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataroomPathProjection that = (DataroomPathProjection) o;
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
