/*
 * Builds the GraphQL selection set for an access role. Each method adds one field or inline
 * fragment to the inherited field collection and returns this, so calls chain. all$ selects
 * accessRoleName and __typename. The subtype fragments are added only when a caller asks for them
 * with a subprojection. Copies and equality work on that field collection alone.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Projection class for {@link AccessRoleGQL}
 * An interface implemented by AvailableAccessRole and AssignedAccessRole
 */
public class AccessRoleProjection

        extends GraphQLResponseProjection {
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public AccessRoleProjection() {
    }

    public AccessRoleProjection(AccessRoleProjection cloneProjection) {
        super(cloneProjection);
    }

    public AccessRoleProjection(List<AccessRoleProjection> fragmentProjections) {
        super(fragmentProjections);
    }

    public AccessRoleProjection all$() {
        return all$(10);
    }

    public AccessRoleProjection all$(int maxDepth) {
        accessRoleName();
        // Selecting __typename matters here: Jackson reads AccessRoleGQL through that property, so
        // a response without it cannot be mapped to a concrete role class.
        typename();
        return this;
    }

    public AccessRoleProjection accessRoleName() {
        return accessRoleName(null);
    }

    /**
     * A null alias, as the no-argument form passes, requests the field under its schema name; a
     * non-null alias renames the key in the response.
     */
    public AccessRoleProjection accessRoleName(String alias) {
        add$(new GraphQLResponseField("accessRoleName").alias(alias));
        return this;
    }

    public AccessRoleProjection onAvailableAccessRole(AvailableAccessRoleProjection subProjection) {
        return onAvailableAccessRole(null, subProjection);
    }

    public AccessRoleProjection onAvailableAccessRole(String alias, AvailableAccessRoleProjection subProjection) {
        // The name carries the inline-fragment prefix, so the subprojection's fields are requested
        // only when the returned object is an AvailableAccessRole.
        add$(new GraphQLResponseField("...on AvailableAccessRole").alias(alias).projection(subProjection));
        return this;
    }

    public AccessRoleProjection onAssignedAccessRole(AssignedAccessRoleProjection subProjection) {
        return onAssignedAccessRole(null, subProjection);
    }

    public AccessRoleProjection onAssignedAccessRole(String alias, AssignedAccessRoleProjection subProjection) {
        add$(new GraphQLResponseField("...on AssignedAccessRole").alias(alias).projection(subProjection));
        return this;
    }

    public AccessRoleProjection typename() {
        return typename(null);
    }

    public AccessRoleProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public AccessRoleProjection deepCopy$() {
        return new AccessRoleProjection(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AccessRoleProjection that = (AccessRoleProjection) o;
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
