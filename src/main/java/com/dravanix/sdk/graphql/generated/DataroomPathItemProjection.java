/*
 * Builds the selection set for a DataroomPathItemGQL value in a GraphQL query. Because the item
 * can have more than one concrete type, callers add inline fragments with onDataroom and
 * onDataroomContentItem, each carrying its own sub-projection, and typename adds __typename so the
 * response can be matched to a class. Every call appends a GraphQLResponseField to the inherited
 * fields through add$ and returns this, so calls can be chained.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings({"WeakerAccess", "unused", "UnusedReturnValue"})
public class DataroomPathItemProjection extends GraphQLResponseProjection {

    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public DataroomPathItemProjection() {
    }

    public DataroomPathItemProjection(DataroomPathItemProjection projection) {
        super(projection);
    }

    public DataroomPathItemProjection(List<DataroomPathItemProjection> projections) {
        super(projections);
    }

    // Uses a maximum depth of 10 when the caller gives none.
    public DataroomPathItemProjection all$() {
        return all$(10);
    }

    // Only __typename is added, whatever maxDepth is; the fragment selections come only from the
    // on... methods.
    public DataroomPathItemProjection all$(int maxDepth) {
        typename();
        return this;
    }

    public DataroomPathItemProjection onDataroomContentItem(DataroomContentItemProjection subProjection) {
        return onDataroomContentItem(null, subProjection);
    }
    // A null alias requests the field without an alias; "...on DataroomContentItem" is GraphQL
    // inline-fragment syntax, so the sub-projection's fields apply only when the item is of that
    // type.
    public DataroomPathItemProjection onDataroomContentItem(String alias, DataroomContentItemProjection subProjection) {
        add$(new GraphQLResponseField("...on DataroomContentItem").alias(alias).projection(subProjection));
        return this;
    }

    public DataroomPathItemProjection onDataroom(DataroomProjection subProjection) {
        return onDataroom(null, subProjection);
    }
    // Works the same way as onDataroomContentItem, but for items whose type is Dataroom.
    public DataroomPathItemProjection onDataroom(String alias, DataroomProjection subProjection) {
        add$(new GraphQLResponseField("...on Dataroom").alias(alias).projection(subProjection));
        return this;
    }

    public DataroomPathItemProjection typename() {
        return typename(null);
    }

    public DataroomPathItemProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    // Builds the copy through the copy constructor, so the result is still a
    // DataroomPathItemProjection and not just the superclass type.
    @Override
    public DataroomPathItemProjection deepCopy$() {
        return new DataroomPathItemProjection(this);
    }
    // Only the inherited fields collection is compared, so two projections that selected the same
    // fields in the same way are equal; projectionDepthOnFields plays no part.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DataroomPathItemProjection that = (DataroomPathItemProjection) obj;
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
