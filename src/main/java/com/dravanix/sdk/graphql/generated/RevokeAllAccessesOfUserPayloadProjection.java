/*
 * Builds the response selection for the revoke-all-accesses payload, which the GraphQL request
 * serializer turns into the field list of a query or mutation. Named methods add fields through
 * the inherited add$. all$ selects everything, nesting an AssignedAccessRoleProjection for
 * revokedAssignedAccessRoles and always adding __typename. A per-instance counter caps how many
 * times all$ expands the nested field.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RevokeAllAccessesOfUserPayloadProjection extends GraphQLResponseProjection {

    /**
     * Records, per nested-field key, how often all$ on this instance has expanded that field;
     * every new instance, a deep copy included, starts with an empty map.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public RevokeAllAccessesOfUserPayloadProjection() {
        super();
    }

    public RevokeAllAccessesOfUserPayloadProjection(RevokeAllAccessesOfUserPayloadProjection projection) {
        super(projection);
    }

    public RevokeAllAccessesOfUserPayloadProjection(List<RevokeAllAccessesOfUserPayloadProjection> projections) {
        super(projections);
    }

    /**
     * Expands all fields with a default maximum depth of 10 for recursive types.
     * The __typename field is always included.
     * @return technical object used to create a Graphql query/mutation string
     */
    public RevokeAllAccessesOfUserPayloadProjection all$() {
        return all$(10);
    }

    /**
     * Expands fields recursively, up to the given maximum depth for recursive types.
     * The __typename field is always included.
     * @param depth the maximum depth for recursive types to be expanded
     * @return technical object used to create a Graphql query/mutation string
     */
    public RevokeAllAccessesOfUserPayloadProjection all$(int depth) {
        // Trace for all$(10) on a fresh instance: count 0 is at most 10, so it is stored as 1 and
        // the roles are expanded with all$(9). A repeat call stores 2 and uses all$(8), adding the
        // field once more. Once the count exceeds depth, or for any negative depth on a fresh
        // instance, only __typename is added.
        if (projectionDepthOnFields.getOrDefault("RevokeAllAccessesOfUserPayloadProjection.AssignedAccessRoleProjection.revokedAssignedAccessRoles", 0) <= depth) {
            projectionDepthOnFields.put("RevokeAllAccessesOfUserPayloadProjection.AssignedAccessRoleProjection.revokedAssignedAccessRoles",
                projectionDepthOnFields.getOrDefault("RevokeAllAccessesOfUserPayloadProjection.AssignedAccessRoleProjection.revokedAssignedAccessRoles", 0) + 1);
            revokedAssignedAccessRoles(new AssignedAccessRoleProjection()
                .all$(depth - projectionDepthOnFields.getOrDefault("RevokeAllAccessesOfUserPayloadProjection.AssignedAccessRoleProjection.revokedAssignedAccessRoles", 0)));
        }
        typename();
        return this;
    }

    public RevokeAllAccessesOfUserPayloadProjection revokedAssignedAccessRoles(AssignedAccessRoleProjection subProjection) {
        return revokedAssignedAccessRoles(null, subProjection);
    }

    /**
     * With a null alias, as the one-argument overload passes, the field is selected under its own
     * name.
     */
    public RevokeAllAccessesOfUserPayloadProjection revokedAssignedAccessRoles(String alias, AssignedAccessRoleProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("revokedAssignedAccessRoles")
            .alias(alias)
            .projection(subProjection);
        add$(field);
        return this;
    }

    public RevokeAllAccessesOfUserPayloadProjection typename() {
        return typename(null);
    }

    public RevokeAllAccessesOfUserPayloadProjection typename(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("__typename").alias(alias);
        add$(field);
        return this;
    }

    /**
     * The copy constructor carries over the selected fields only; the depth counter restarts empty
     * in the copy.
     */
    @Override
    public RevokeAllAccessesOfUserPayloadProjection deepCopy$() {
        return new RevokeAllAccessesOfUserPayloadProjection(this);
    }

    /**
     * Only the inherited selected fields take part in equality, not the depth counter.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RevokeAllAccessesOfUserPayloadProjection that = (RevokeAllAccessesOfUserPayloadProjection) obj;
        return Objects.equals(this.fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
