/*
 * Builds the GraphQL selection set for an access-change payload; each method appends a field to
 * the inherited field collection and returns this. all$ selects dataroomId, changeReason and
 * __typename. It also nests a full DataroomProjection under dataroom, using a per-instance counter
 * map to bound how deep that nesting goes. equals and hashCode compare only the selected fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Projection class for {@link AccessToDataroomChangedGQL}
 */
public class AccessToDataroomChangedProjection

        extends GraphQLResponseProjection {
    /**
     * Counts, per nested field key, how many times all$ has descended into that field on this
     * instance; it starts empty in every new or copied projection.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public AccessToDataroomChangedProjection() {
    }

    public AccessToDataroomChangedProjection(AccessToDataroomChangedProjection cloneProjection) {
        super(cloneProjection);
    }

    public AccessToDataroomChangedProjection(List<AccessToDataroomChangedProjection> fragmentProjections) {
        super(fragmentProjections);
    }

    public AccessToDataroomChangedProjection all$() {
        return all$(10);
    }

    public AccessToDataroomChangedProjection all$(int maxDepth) {
        dataroomId();
        // Depth guard. The counter starts at 0, so all$(10) passes 0 <= 10, raises the counter to
        // 1 and asks the nested projection for all$(9). A negative maxDepth fails the check, and
        // dataroom is left out. Each further all$ call on the same instance raises the counter and
        // hands a smaller depth down.
        if (projectionDepthOnFields.getOrDefault("AccessToDataroomChangedProjection.DataroomProjection.dataroom", 0) <= maxDepth) {
            projectionDepthOnFields.put("AccessToDataroomChangedProjection.DataroomProjection.dataroom", projectionDepthOnFields.getOrDefault("AccessToDataroomChangedProjection.DataroomProjection.dataroom", 0) + 1);
            dataroom(new DataroomProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("AccessToDataroomChangedProjection.DataroomProjection.dataroom", 0)));
        }
        changeReason();
        typename();
        return this;
    }

    public AccessToDataroomChangedProjection dataroomId() {
        return dataroomId(null);
    }

    public AccessToDataroomChangedProjection dataroomId(String alias) {
        add$(new GraphQLResponseField("dataroomId").alias(alias));
        return this;
    }

    public AccessToDataroomChangedProjection dataroom(DataroomProjection subProjection) {
        return dataroom(null, subProjection);
    }

    public AccessToDataroomChangedProjection dataroom(String alias, DataroomProjection subProjection) {
        // Unlike the scalar fields, dataroom takes a subprojection, which supplies the nested
        // fields selected under it.
        add$(new GraphQLResponseField("dataroom").alias(alias).projection(subProjection));
        return this;
    }

    public AccessToDataroomChangedProjection changeReason() {
        return changeReason(null);
    }

    public AccessToDataroomChangedProjection changeReason(String alias) {
        add$(new GraphQLResponseField("changeReason").alias(alias));
        return this;
    }

    public AccessToDataroomChangedProjection typename() {
        return typename(null);
    }

    public AccessToDataroomChangedProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public AccessToDataroomChangedProjection deepCopy$() {
        return new AccessToDataroomChangedProjection(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AccessToDataroomChangedProjection that = (AccessToDataroomChangedProjection) o;
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
