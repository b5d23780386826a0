/*
 * Describes which fields of a content-moved event a GraphQL query should return. The content, type
 * and typename methods each append one field through the inherited add$ and return this, so calls
 * can be chained. all$ selects every field, with a counter map on this instance limiting how many
 * times content is expanded. The comparison methods use only the inherited field list.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DataroomContentWasMovedProjection extends GraphQLResponseProjection {

    /**
     * Per-instance expansion counts for all$. The copy constructor does not carry them over: the
     * new instance gets an empty map from the field initializer.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public DataroomContentWasMovedProjection() {
    }

    public DataroomContentWasMovedProjection(DataroomContentWasMovedProjection projection) {
        super(projection);
    }

    public DataroomContentWasMovedProjection(List<DataroomContentWasMovedProjection> projections) {
        super(projections);
    }

    public DataroomContentWasMovedProjection all$() {
        return all$(10);
    }

    public DataroomContentWasMovedProjection all$(int maxDepth) {
        // For example, if all$(2) is called on the same instance: the first call moves the count
        // from 0 to 1 and sub-selects all$(1), the second moves it to 2 and sub-selects all$(0),
        // the third moves it to 3 and sub-selects all$(-1). After that, 3 <= 2 fails and content
        // is no longer added.
        if (projectionDepthOnFields.getOrDefault("DataroomContentWasMovedProjection.DataroomContentItemProjection.content", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomContentWasMovedProjection.DataroomContentItemProjection.content", projectionDepthOnFields.getOrDefault("DataroomContentWasMovedProjection.DataroomContentItemProjection.content", 0) + 1);
        content(new DataroomContentItemProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomContentWasMovedProjection.DataroomContentItemProjection.content", 0)));
        }
        type();
        // Requests the standard GraphQL __typename field, so the response names which concrete
        // event type it returned.
        typename();
        return this;
    }

    public DataroomContentWasMovedProjection content(DataroomContentItemProjection subProjection) {
        return content(null, subProjection);
    }

    /**
     * The one-argument overload passes a null alias here. The sub-projection controls which fields
     * of the content item are fetched.
     */
    public DataroomContentWasMovedProjection content(String alias, DataroomContentItemProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("content").alias(alias).projection(subProjection);
        add$(field);
        return this;
    }

    public DataroomContentWasMovedProjection type() {
        return type(null);
    }

    public DataroomContentWasMovedProjection type(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("type").alias(alias);
        add$(field);
        return this;
    }

    public DataroomContentWasMovedProjection typename() {
        return typename(null);
    }

    public DataroomContentWasMovedProjection typename(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("__typename").alias(alias);
        add$(field);
        return this;
    }

    @Override
    public DataroomContentWasMovedProjection deepCopy$() {
        return new DataroomContentWasMovedProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        DataroomContentWasMovedProjection that = (DataroomContentWasMovedProjection) obj;
        return (((Objects.equals(fields, that.fields))));
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
