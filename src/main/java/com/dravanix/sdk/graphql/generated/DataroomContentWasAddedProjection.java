/*
 * Builds the selection for a content-added event in a GraphQL query. Each fluent method adds one
 * response field through the inherited add$ and returns this for chaining: content with its own
 * sub-selection, type, or the __typename meta-field. all$ selects everything and uses a
 * per-instance counter map to bound how deep the content sub-selection recurses. equals and
 * hashCode look only at the inherited field list, not at the counters.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DataroomContentWasAddedProjection extends GraphQLResponseProjection {

    /**
     * Counts how many times all$ has expanded content on this instance. A copy made with the copy
     * constructor starts with a new empty map because the field initializer runs again.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public DataroomContentWasAddedProjection() {
    }

    public DataroomContentWasAddedProjection(DataroomContentWasAddedProjection projection) {
        super(projection);
    }

    public DataroomContentWasAddedProjection(List<DataroomContentWasAddedProjection> projections) {
        super(projections);
    }

    public DataroomContentWasAddedProjection all$() {
        return all$(10);
    }

    public DataroomContentWasAddedProjection all$(int maxDepth) {
        // Trace with maxDepth 10 on a fresh instance: the count is 0, 0 <= 10 passes, the count
        // becomes 1 and the child gets all$(9). Each further call on the same instance raises the
        // count, and once the count exceeds maxDepth, content is skipped.
        if (projectionDepthOnFields.getOrDefault("DataroomContentWasAddedProjection.DataroomContentItemProjection.content", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomContentWasAddedProjection.DataroomContentItemProjection.content", projectionDepthOnFields.getOrDefault("DataroomContentWasAddedProjection.DataroomContentItemProjection.content", 0) + 1);
        content(new DataroomContentItemProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomContentWasAddedProjection.DataroomContentItemProjection.content", 0)));
        }
        // type and __typename are added on every call, whether or not content was expanded.
        type();
        // __typename is the standard GraphQL meta-field that names the concrete object type, so
        // the response says which kind of change event it holds.
        typename();
        return this;
    }

    public DataroomContentWasAddedProjection content(DataroomContentItemProjection subProjection) {
        return content(null, subProjection);
    }

    public DataroomContentWasAddedProjection content(String alias, DataroomContentItemProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("content").alias(alias).projection(subProjection);
        add$(field);
        return this;
    }

    public DataroomContentWasAddedProjection type() {
        return type(null);
    }

    public DataroomContentWasAddedProjection type(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("type").alias(alias);
        add$(field);
        return this;
    }

    public DataroomContentWasAddedProjection typename() {
        return typename(null);
    }

    public DataroomContentWasAddedProjection typename(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("__typename").alias(alias);
        add$(field);
        return this;
    }

    @Override
    public DataroomContentWasAddedProjection deepCopy$() {
        return new DataroomContentWasAddedProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        DataroomContentWasAddedProjection that = (DataroomContentWasAddedProjection) obj;
        return (((Objects.equals(fields, that.fields))));
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
