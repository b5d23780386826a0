/*
 * Builds the selection set for a parent object. Each method appends one field, optionally aliased,
 * to the inherited list and returns this. all$ adds id, name, createdAt and encrypted, then both
 * access-role lists as AssignedAccessRoleProjection sub-selections with a reduced depth budget,
 * then __typename. onFolder and onDataroom add inline fragments so that subtype-only fields can be
 * requested. Equality considers only the selected fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("unchecked")
public class ParentProjection extends GraphQLResponseProjection {

    /**
     * Keeps a separate expansion count for each access-role field, keyed by field name, so
     * accessRolesAssigned and accessRolesAssignedV2 are budgeted independently. A new or copied
     * projection starts with no counts.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public ParentProjection() {
    }

    public ParentProjection(ParentProjection projection) {
        super(projection);
    }

    public ParentProjection(List<ParentProjection> projections) {
        super(projections);
    }

    public ParentProjection all$() {
        return all$(10);
    }

    public ParentProjection all$(int maxDepth) {
        // The scalar fields come first and are added on every call, regardless of depth.
        id();
        name();
        createdAt();
        encrypted();
        // With the default budget the first call reads 0 <= 10, stores 1 and passes 9 to the
        // nested projection. The V2 list below goes through the same steps under its own key, so
        // it also receives 9 rather than 8.
        if (projectionDepthOnFields.getOrDefault("ParentProjection.AssignedAccessRoleProjection.accessRolesAssigned", 0) <= maxDepth)
        {
            projectionDepthOnFields.put("ParentProjection.AssignedAccessRoleProjection.accessRolesAssigned", projectionDepthOnFields.getOrDefault("ParentProjection.AssignedAccessRoleProjection.accessRolesAssigned", 0) + 1);
            // The subtraction uses the count that was just incremented, so the first expansion's
            // nested budget is one below maxDepth. A second all$ call on the same object passes
            // maxDepth minus 2.
            accessRolesAssigned(new AssignedAccessRoleProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("ParentProjection.AssignedAccessRoleProjection.accessRolesAssigned", 0)));
        }
        if (projectionDepthOnFields.getOrDefault("ParentProjection.AssignedAccessRoleProjection.accessRolesAssignedV2", 0) <= maxDepth)
        {
            projectionDepthOnFields.put("ParentProjection.AssignedAccessRoleProjection.accessRolesAssignedV2", projectionDepthOnFields.getOrDefault("ParentProjection.AssignedAccessRoleProjection.accessRolesAssignedV2", 0) + 1);
            accessRolesAssignedV2(new AssignedAccessRoleProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("ParentProjection.AssignedAccessRoleProjection.accessRolesAssignedV2", 0)));
        }
        // __typename is always requested, so the response carries the concrete type that
        // ParentGQL's Jackson setup reads to choose an implementation.
        typename();
        return this;
    }

    public ParentProjection id() {
        return id(null);
    }

    public ParentProjection id(String alias) {
        add$(new GraphQLResponseField("id").alias(alias));
        return this;
    }

    public ParentProjection name() {
        return name(null);
    }

    public ParentProjection name(String alias) {
        add$(new GraphQLResponseField("name").alias(alias));
        return this;
    }

    public ParentProjection createdAt() {
        return createdAt(null);
    }

    public ParentProjection createdAt(String alias) {
        add$(new GraphQLResponseField("createdAt").alias(alias));
        return this;
    }

    public ParentProjection encrypted() {
        return encrypted(null);
    }

    public ParentProjection encrypted(String alias) {
        add$(new GraphQLResponseField("encrypted").alias(alias));
        return this;
    }

    public ParentProjection accessRolesAssigned(AssignedAccessRoleProjection subProjection) {
        return accessRolesAssigned(null, subProjection);
    }

    public ParentProjection accessRolesAssigned(String alias, AssignedAccessRoleProjection subProjection) {
        add$(new GraphQLResponseField("accessRolesAssigned").alias(alias).projection(subProjection));
        return this;
    }

    public ParentProjection accessRolesAssignedV2(AssignedAccessRoleProjection subProjection) {
        return accessRolesAssignedV2(null, subProjection);
    }

    public ParentProjection accessRolesAssignedV2(String alias, AssignedAccessRoleProjection subProjection) {
        add$(new GraphQLResponseField("accessRolesAssignedV2").alias(alias).projection(subProjection));
        return this;
    }

    public ParentProjection onFolder(FolderProjection subProjection) {
        return onFolder(null, subProjection);
    }

    public ParentProjection onFolder(String alias, FolderProjection subProjection) {
        // The name is literal GraphQL inline-fragment syntax, so the folder fields apply only when
        // the parent is actually a Folder.
        add$(new GraphQLResponseField("...on Folder").alias(alias).projection(subProjection));
        return this;
    }

    public ParentProjection onDataroom(DataroomProjection subProjection) {
        return onDataroom(null, subProjection);
    }

    public ParentProjection onDataroom(String alias, DataroomProjection subProjection) {
        add$(new GraphQLResponseField("...on Dataroom").alias(alias).projection(subProjection));
        return this;
    }

    public ParentProjection typename() {
        return typename(null);
    }

    public ParentProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public ParentProjection deepCopy$() {
        return new ParentProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()){
            return false;
        }

        ParentProjection that = (ParentProjection) obj;
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
