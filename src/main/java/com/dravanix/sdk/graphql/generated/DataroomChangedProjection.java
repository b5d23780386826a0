/*
 * Selects fields of a dataroom change event for a GraphQL query: the nested dataroom, the change
 * reason and __typename. Each method appends a response field and returns the instance. all$ fills
 * in everything and expands the nested dataroom with a depth budget counted on this instance.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/*
 * Projection class for "DataroomChangedGQL" type
 */
public class DataroomChangedProjection extends GraphQLResponseProjection {

    // Used to prevent infinite recursion in all$() method
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public DataroomChangedProjection() {
    }

    public DataroomChangedProjection(DataroomChangedProjection projection) {
        super(projection);
    }

    public DataroomChangedProjection(List<DataroomChangedProjection> projections) {
        super(projections);
    }

    public DataroomChangedProjection all$() {
        return all$(10);
    }

    /**
     * Only the dataroom field is nested, so it alone is governed by the depth counter.
     */
    public DataroomChangedProjection all$(int maxDepth) {
        // Expands the dataroom while its counter, taken as 0 when absent, is at most maxDepth; a
        // negative maxDepth skips it.
        if (this.projectionDepthOnFields.getOrDefault("DataroomChangedProjection.DataroomProjection.dataroom", 0) <= maxDepth) {
            this.projectionDepthOnFields.put("DataroomChangedProjection.DataroomProjection.dataroom", this.projectionDepthOnFields.getOrDefault("DataroomChangedProjection.DataroomProjection.dataroom", 0) + 1);
            // With the default budget the counter goes from 0 to 1 and the dataroom projection is
            // built by all$(9), so the nested level receives one less than this one.
            dataroom(new DataroomProjection().all$(maxDepth - this.projectionDepthOnFields.getOrDefault("DataroomChangedProjection.DataroomProjection.dataroom", 0)));
        }
        changeReason();
        typename();
        return this;
    }

    public DataroomChangedProjection dataroom(DataroomProjection subProjection) {
        return dataroom(null, subProjection);
    }

    /**
     * The sub-projection decides which dataroom fields are requested inside this field.
     */
    public DataroomChangedProjection dataroom(String alias, DataroomProjection subProjection) {
        add$(new GraphQLResponseField("dataroom").alias(alias).projection(subProjection));
        return this;
    }

    public DataroomChangedProjection changeReason() {
        return changeReason(null);
    }

    public DataroomChangedProjection changeReason(String alias) {
        add$(new GraphQLResponseField("changeReason").alias(alias));
        return this;
    }

    public DataroomChangedProjection typename() {
        return typename(null);
    }

    public DataroomChangedProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    /**
     * The copy gets a new, empty depth counter map from its field initializer.
     */
    @Override
    public DataroomChangedProjection deepCopy$() {
        return new DataroomChangedProjection(this);
    }

    /**
     * Equality and hashing use only the inherited field list.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        DataroomChangedProjection that = (DataroomChangedProjection) object;
        return Objects.equals(this.fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
