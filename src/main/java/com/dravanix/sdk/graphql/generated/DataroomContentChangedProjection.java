/*
 * Builds the selection set for a content-changed event in a GraphQL request: each field method
 * appends one response field, optionally aliased, to the inherited field list and returns this, so
 * calls chain. The content field nests a DataroomContentItemProjection, and the on... methods add
 * inline fragments whose sub-selections apply only when the event is of that concrete type. all$
 * selects every field at once, using a per-instance counter map to limit how deep nested content
 * projections are expanded.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DataroomContentChangedProjection extends GraphQLResponseProjection {

    // Store a dictionary, which will keep track of what fields we already checked
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public DataroomContentChangedProjection() {
    }

    public DataroomContentChangedProjection(DataroomContentChangedProjection fragmentProjection) {
        super(fragmentProjection);
    }

    public DataroomContentChangedProjection(List<DataroomContentChangedProjection> fragmentProjections) {
        super(fragmentProjections);
    }

    /**
     * Uses a default expansion depth of 10, so the nested content projection is built with
     * all$(9).
     */
    public DataroomContentChangedProjection all$() {
        return all$(10);
    }

    public DataroomContentChangedProjection all$(int depth) {
        // Expands content only while the count so far is at most depth: with depth 0 and an empty
        // map, 0 <= 0 holds, the count becomes 1 and the child gets all$(-1); a negative depth
        // skips content but still selects type and __typename.
        if (projectionDepthOnFields.getOrDefault("DataroomContentChangedProjection.DataroomContentItemProjection.content", 0) <= depth) {
            projectionDepthOnFields.put("DataroomContentChangedProjection.DataroomContentItemProjection.content", projectionDepthOnFields.getOrDefault("DataroomContentChangedProjection.DataroomContentItemProjection.content", 0) + 1);
            this.content(new DataroomContentItemProjection().all$(depth - projectionDepthOnFields.getOrDefault("DataroomContentChangedProjection.DataroomContentItemProjection.content", 0)));
        }
        this.type();
        this.typename();
        return this;
    }

    public DataroomContentChangedProjection content(DataroomContentItemProjection subProjection) {
        return content(null, subProjection);

    }

    /**
     * The single-argument form delegates here with a null alias; the sub-projection becomes the
     * nested selection of the content field.
     */
    public DataroomContentChangedProjection content(String alias, DataroomContentItemProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("content").alias(alias)
            .projection(subProjection);
        add$(field);
        return this;
    }

    public DataroomContentChangedProjection type() {
        return type(null);

    }

    public DataroomContentChangedProjection type(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("type").alias(alias);
        add$(field);
        return this;
    }

    public DataroomContentChangedProjection onDataroomContentWasMoved(DataroomContentWasMovedProjection subProjection) {
        return onDataroomContentWasMoved(null, subProjection);
    }

    public DataroomContentChangedProjection onDataroomContentWasMoved(String alias, DataroomContentWasMovedProjection subProjection) {
        // The field name carries the GraphQL inline-fragment prefix, so the sub-projection's
        // fields are requested only for DataroomContentWasMoved events; the added and removed
        // variants below follow the same pattern.
        GraphQLResponseField field = new GraphQLResponseField("...on DataroomContentWasMoved").alias(alias)
            .projection(subProjection);
        add$(field);
        return this;
    }

    public DataroomContentChangedProjection onDataroomContentWasAdded(DataroomContentWasAddedProjection subProjection) {
        return onDataroomContentWasAdded(null, subProjection);
    }

    public DataroomContentChangedProjection onDataroomContentWasAdded(String alias, DataroomContentWasAddedProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("...on DataroomContentWasAdded").alias(alias)
            .projection(subProjection);
        add$(field);
        return this;
    }

    public DataroomContentChangedProjection onDataroomContentWasRemoved(DataroomContentWasRemovedProjection subProjection) {
        return onDataroomContentWasRemoved(null, subProjection);
    }

    public DataroomContentChangedProjection onDataroomContentWasRemoved(String alias, DataroomContentWasRemovedProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("...on DataroomContentWasRemoved").alias(alias)
            .projection(subProjection);
        add$(field);
        return this;
    }

    public DataroomContentChangedProjection typename() {
        return typename(null);
    }

    public DataroomContentChangedProjection typename(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("__typename").alias(alias);
        add$(field);
        return this;
    }

    /**
     * Returns a new projection built through the copy constructor; its depth map starts empty
     * instead of carrying this one's counters.
     */
    @Override
    public DataroomContentChangedProjection deepCopy$() {
        return new DataroomContentChangedProjection(this);
    }

    /**
     * Equality and hash cover only the inherited selected fields, not the depth counters, so
     * projections with the same selection compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataroomContentChangedProjection that = (DataroomContentChangedProjection) o;
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
