/*
 * Builds the field selection for an assigned access role in a GraphQL query. Each fluent method
 * appends one response field, optionally aliased, to the inherited field list and returns the same
 * instance so calls can be chained. Nested fields take a sub-projection for the related type. all$
 * selects every field at once and expands nested types with a depth budget that this instance
 * tracks in projectionDepthOnFields. Equality and hashing depend only on the selected fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/*
 * Projection class for "AssignedAccessRoleGQL" type
 */
public class AssignedAccessRoleProjection extends GraphQLResponseProjection {

    // Used to prevent infinite recursion in all$() method
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    /**
     * Starts with no fields selected; fields are added only through the fluent methods or all$.
     */
    public AssignedAccessRoleProjection() {
    }

    /**
     * Copies the selected fields through the superclass; the depth counter map is not passed on,
     * so the copy starts with empty counters.
     */
    public AssignedAccessRoleProjection(AssignedAccessRoleProjection projection) {
        super(projection);
    }

    /**
     * Merges the fields of several projections into one, again through the superclass.
     */
    public AssignedAccessRoleProjection(List<AssignedAccessRoleProjection> projections) {
        super(projections);
    }

    /**
     * Uses a default depth budget of 10 for nested types.
     */
    public AssignedAccessRoleProjection all$() {
        return all$(10);
    }

    /**
     * Scalar fields are always added; maxDepth only limits how far nested projections are
     * expanded.
     */
    public AssignedAccessRoleProjection all$(int maxDepth) {
        id();
        accessRoleName();
        assignedOn();
        assignedBySecutransferUserId();
        forDataroom();
        forFolder();
        isPending();
        // A nested field is expanded only while its counter on this instance is at most maxDepth,
        // and a counter absent from the map counts as 0. With maxDepth 0 the field is still
        // expanded once, and with a negative maxDepth it is skipped.
        if (this.projectionDepthOnFields.getOrDefault("AssignedAccessRoleProjection.SecutransferUserProjection.authorizedUser", 0) <= maxDepth) {
            // The counter is raised before the nested call, so a repeated all$ on this instance
            // sees a larger count and hands a smaller budget down.
            this.projectionDepthOnFields.put("AssignedAccessRoleProjection.SecutransferUserProjection.authorizedUser", this.projectionDepthOnFields.getOrDefault("AssignedAccessRoleProjection.SecutransferUserProjection.authorizedUser", 0) + 1);
            // The nested projection gets maxDepth minus the updated counter: on the first call
            // with maxDepth 10 the counter becomes 1 and the user projection is built with
            // all$(9), and a second all$ on this instance would pass 8.
            authorizedUser(new SecutransferUserProjection().all$(maxDepth - this.projectionDepthOnFields.getOrDefault("AssignedAccessRoleProjection.SecutransferUserProjection.authorizedUser", 0)));
        }
        pendingUserEmail();
        isUserFileEncryptedKeyMissing();
        // Applies the same depth rule under a separate key, so each nested field keeps its own
        // counter.
        if (this.projectionDepthOnFields.getOrDefault("AssignedAccessRoleProjection.UserFileEncryptedKeyConnectionProjection.missingUserFileEncryptedKeys", 0) <= maxDepth) {
            this.projectionDepthOnFields.put("AssignedAccessRoleProjection.UserFileEncryptedKeyConnectionProjection.missingUserFileEncryptedKeys", this.projectionDepthOnFields.getOrDefault("AssignedAccessRoleProjection.UserFileEncryptedKeyConnectionProjection.missingUserFileEncryptedKeys", 0) + 1);
            missingUserFileEncryptedKeys(new UserFileEncryptedKeyConnectionProjection().all$(maxDepth - this.projectionDepthOnFields.getOrDefault("AssignedAccessRoleProjection.UserFileEncryptedKeyConnectionProjection.missingUserFileEncryptedKeys", 0)));
        }
        // Requests the __typename meta-field too, so the result names its concrete GraphQL type.
        typename();
        return this;
    }

    /**
     * Variants without an alias pass null to the aliased form, and every scalar field below
     * follows the same pattern.
     */
    public AssignedAccessRoleProjection id() {
        return id(null);
    }

    public AssignedAccessRoleProjection id(String alias) {
        add$(new GraphQLResponseField("id").alias(alias));
        return this;
    }

    public AssignedAccessRoleProjection accessRoleName() {
        return accessRoleName(null);
    }

    public AssignedAccessRoleProjection accessRoleName(String alias) {
        add$(new GraphQLResponseField("accessRoleName").alias(alias));
        return this;
    }

    public AssignedAccessRoleProjection assignedOn() {
        return assignedOn(null);
    }

    public AssignedAccessRoleProjection assignedOn(String alias) {
        add$(new GraphQLResponseField("assignedOn").alias(alias));
        return this;
    }

    public AssignedAccessRoleProjection assignedBySecutransferUserId() {
        return assignedBySecutransferUserId(null);
    }

    public AssignedAccessRoleProjection assignedBySecutransferUserId(String alias) {
        add$(new GraphQLResponseField("assignedBySecutransferUserId").alias(alias));
        return this;
    }

    public AssignedAccessRoleProjection forDataroom() {
        return forDataroom(null);
    }

    public AssignedAccessRoleProjection forDataroom(String alias) {
        add$(new GraphQLResponseField("forDataroom").alias(alias));
        return this;
    }

    public AssignedAccessRoleProjection forFolder() {
        return forFolder(null);
    }

    public AssignedAccessRoleProjection forFolder(String alias) {
        add$(new GraphQLResponseField("forFolder").alias(alias));
        return this;
    }

    public AssignedAccessRoleProjection isPending() {
        return isPending(null);
    }

    public AssignedAccessRoleProjection isPending(String alias) {
        add$(new GraphQLResponseField("isPending").alias(alias));
        return this;
    }

    /**
     * Object-valued fields need a sub-projection that lists which fields of the related user type
     * to fetch.
     */
    public AssignedAccessRoleProjection authorizedUser(SecutransferUserProjection subProjection) {
        return authorizedUser(null, subProjection);
    }

    public AssignedAccessRoleProjection authorizedUser(String alias, SecutransferUserProjection subProjection) {
        add$(new GraphQLResponseField("authorizedUser").alias(alias).projection(subProjection));
        return this;
    }

    public AssignedAccessRoleProjection pendingUserEmail() {
        return pendingUserEmail(null);
    }

    public AssignedAccessRoleProjection pendingUserEmail(String alias) {
        add$(new GraphQLResponseField("pendingUserEmail").alias(alias));
        return this;
    }

    public AssignedAccessRoleProjection isUserFileEncryptedKeyMissing() {
        return isUserFileEncryptedKeyMissing(null);
    }

    public AssignedAccessRoleProjection isUserFileEncryptedKeyMissing(String alias) {
        add$(new GraphQLResponseField("isUserFileEncryptedKeyMissing").alias(alias));
        return this;
    }

    public AssignedAccessRoleProjection missingUserFileEncryptedKeys(UserFileEncryptedKeyConnectionProjection subProjection) {
        // The cast selects the alias overload, since a bare null would match both two-argument
        // overloads.
        return missingUserFileEncryptedKeys((String) null, subProjection);
    }

    public AssignedAccessRoleProjection missingUserFileEncryptedKeys(String alias, UserFileEncryptedKeyConnectionProjection subProjection) {
        add$(new GraphQLResponseField("missingUserFileEncryptedKeys").alias(alias).projection(subProjection));
        return this;
    }

    public AssignedAccessRoleProjection missingUserFileEncryptedKeys(AssignedAccessRoleMissingUserFileEncryptedKeysParametrizedInput input, UserFileEncryptedKeyConnectionProjection subProjection) {
        return missingUserFileEncryptedKeys((String) null, input, subProjection);
    }

    /**
     * Attaches the parameter input to the field, so the query sends its arguments along with the
     * selection.
     */
    public AssignedAccessRoleProjection missingUserFileEncryptedKeys(String alias, AssignedAccessRoleMissingUserFileEncryptedKeysParametrizedInput input, UserFileEncryptedKeyConnectionProjection subProjection) {
        add$(new GraphQLResponseField("missingUserFileEncryptedKeys").alias(alias).parameters(input).projection(subProjection));
        return this;
    }

    public AssignedAccessRoleProjection typename() {
        return typename(null);
    }

    public AssignedAccessRoleProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    /**
     * Returns a fresh instance made by the copy constructor, which starts with empty depth
     * counters.
     */
    @Override
    public AssignedAccessRoleProjection deepCopy$() {
        return new AssignedAccessRoleProjection(this);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        AssignedAccessRoleProjection that = (AssignedAccessRoleProjection) object;
        // Compares only the inherited field list; the depth counters play no part, and hashCode
        // matches this.
        return Objects.equals(this.fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
