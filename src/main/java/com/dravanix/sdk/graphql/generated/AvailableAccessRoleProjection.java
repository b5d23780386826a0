/*
 * Selects fields of an available access role for a GraphQL query. The type has only scalar fields,
 * so each method appends one field, optionally aliased, and returns the instance for chaining, and
 * all$ simply selects everything.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/*
 * Projection class for "AvailableAccessRoleGQL" type
 */
public class AvailableAccessRoleProjection extends GraphQLResponseProjection {

    // Used to prevent infinite recursion in all$() method
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public AvailableAccessRoleProjection() {
    }

    public AvailableAccessRoleProjection(AvailableAccessRoleProjection projection) {
        super(projection);
    }

    /**
     * Combines the fields of several projections through the superclass constructor.
     */
    public AvailableAccessRoleProjection(List<AvailableAccessRoleProjection> projections) {
        super(projections);
    }

    public AvailableAccessRoleProjection all$() {
        return all$(10);
    }

    /**
     * maxDepth is never read here, since there are no nested types to expand.
     */
    public AvailableAccessRoleProjection all$(int maxDepth) {
        accessRoleName();
        typename();
        return this;
    }

    public AvailableAccessRoleProjection accessRoleName() {
        return accessRoleName(null);
    }

    public AvailableAccessRoleProjection accessRoleName(String alias) {
        add$(new GraphQLResponseField("accessRoleName").alias(alias));
        return this;
    }

    public AvailableAccessRoleProjection typename() {
        return typename(null);
    }

    /**
     * Requests the GraphQL __typename meta-field.
     */
    public AvailableAccessRoleProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    /**
     * Copies through the copy constructor, which hands the field list to the superclass.
     */
    @Override
    public AvailableAccessRoleProjection deepCopy$() {
        return new AvailableAccessRoleProjection(this);
    }

    /**
     * Compares only the selected fields, consistent with hashCode.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        AvailableAccessRoleProjection that = (AvailableAccessRoleProjection) object;
        return Objects.equals(this.fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
