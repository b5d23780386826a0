/*
 * Builds the response selection for the revoke-folder-access payload, which the GraphQL request
 * serializer turns into the field list of a query or mutation. The named methods append fields
 * through the inherited add$. all$ selects every field, expanding revokedAssignedAccessRoles
 * through an AssignedAccessRoleProjection and always adding __typename. A per-instance counter
 * limits how often all$ expands that nested field.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RevokeAccessForFolderPayloadProjection extends GraphQLResponseProjection {

    /**
     * Counts, per nested-field key, how many times all$ on this instance has expanded that field;
     * it starts empty in every new instance, deep copies included.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public RevokeAccessForFolderPayloadProjection() {
        super();
    }

    public RevokeAccessForFolderPayloadProjection(RevokeAccessForFolderPayloadProjection projection) {
        super(projection);
    }

    public RevokeAccessForFolderPayloadProjection(List<RevokeAccessForFolderPayloadProjection> projections) {
        super(projections);
    }

    /**
     * Expands all fields with a default maximum depth of 10 for recursive types.
     * The __typename field is always included.
     * @return technical object used to create a Graphql query/mutation string
     */
    public RevokeAccessForFolderPayloadProjection all$() {
        return all$(10);
    }

    /**
     * Expands fields recursively, up to the given maximum depth for recursive types.
     * The __typename field is always included.
     * @param depth the maximum depth for recursive types to be expanded
     * @return technical object used to create a Graphql query/mutation string
     */
    public RevokeAccessForFolderPayloadProjection all$(int depth) {
        // Trace for all$(10) on a fresh instance: count 0 is at most 10, so it becomes 1 and the
        // roles are expanded with all$(9). A second call stores 2 and expands with all$(8), adding
        // the field again. A negative depth skips the roles entirely and adds only __typename.
        if (projectionDepthOnFields.getOrDefault("RevokeAccessForFolderPayloadProjection.AssignedAccessRoleProjection.revokedAssignedAccessRoles", 0) <= depth) {
            projectionDepthOnFields.put("RevokeAccessForFolderPayloadProjection.AssignedAccessRoleProjection.revokedAssignedAccessRoles",
                projectionDepthOnFields.getOrDefault("RevokeAccessForFolderPayloadProjection.AssignedAccessRoleProjection.revokedAssignedAccessRoles", 0) + 1);
            revokedAssignedAccessRoles(new AssignedAccessRoleProjection()
                .all$(depth - projectionDepthOnFields.getOrDefault("RevokeAccessForFolderPayloadProjection.AssignedAccessRoleProjection.revokedAssignedAccessRoles", 0)));
        }
        typename();
        return this;
    }

    public RevokeAccessForFolderPayloadProjection revokedAssignedAccessRoles(AssignedAccessRoleProjection subProjection) {
        return revokedAssignedAccessRoles(null, subProjection);
    }

    /**
     * Passing null, as the one-argument form does, leaves the field without an alias.
     */
    public RevokeAccessForFolderPayloadProjection revokedAssignedAccessRoles(String alias, AssignedAccessRoleProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("revokedAssignedAccessRoles")
            .alias(alias)
            .projection(subProjection);
        add$(field);
        return this;
    }

    public RevokeAccessForFolderPayloadProjection typename() {
        return typename(null);
    }

    public RevokeAccessForFolderPayloadProjection typename(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("__typename").alias(alias);
        add$(field);
        return this;
    }

    /**
     * Copies the selected fields through the copy constructor; the depth counter is not carried
     * over, so all$ on the copy starts counting from zero.
     */
    @Override
    public RevokeAccessForFolderPayloadProjection deepCopy$() {
        return new RevokeAccessForFolderPayloadProjection(this);
    }

    /**
     * Equality looks only at the inherited selected fields, never at the depth counter.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RevokeAccessForFolderPayloadProjection that = (RevokeAccessForFolderPayloadProjection) obj;
        return Objects.equals(this.fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
