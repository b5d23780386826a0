/*
 * Builds the selection set for a Dataroom result. Scalar selectors such as id, name, encrypted or
 * totalFileSize add a plain field. Object selectors such as createdBy, owners, the access-role
 * fields and dataroomContentItems add a field carrying a caller-supplied sub-projection, and
 * dataroomContentItems can also carry field arguments. Every selector appends through the
 * inherited add$ and returns this, so calls chain on one instance. all$ selects every field and
 * expands each object field under its own depth counter, handing the nested projection a smaller
 * budget. Equality and hashing use only the inherited fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DataroomProjection extends GraphQLResponseProjection {
    /**
     * Holds one counter per nested field, keyed by owner, projection type and field name. Because
     * the keys differ, createdBy and owners are limited independently even though both use
     * SecutransferUserDisplayNameProjection. The constructors never copy this map, and equals
     * never compares it.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();
    public DataroomProjection() {}

    /**
     * Delegates to the superclass copy. projectionDepthOnFields is set fresh by its own
     * declaration, so a copy never inherits depth counts.
     */
    public DataroomProjection(DataroomProjection projection) {
        super(projection);
    }

    /**
     * Merges several projections through the superclass. As with the copy constructor, the depth
     * counters start empty.
     */
    public DataroomProjection(List<DataroomProjection> projections) {
        super(projections);
    }

    /**
    * Projects all fields of the value object with default max depth (10)
    */
    public DataroomProjection all$() {
        return all$(10);
    }

    /**
    * Projects all fields of the value object; nested object fields are projected
    * until the tracked depth of a field exceeds {@code maxDepth}.
     * @param maxDepth maximum projection depth for nested object fields
    */
    public DataroomProjection all$(int maxDepth) {
        // all$ adds scalar fields unconditionally; only object-valued fields consult the depth
        // budget.
        id();
        createdAt();
        name();
        // Each guarded block reads the field's count, increments it, then builds a new
        // sub-projection with maxDepth minus the new count. With the default 10 on a new instance,
        // createdBy gets all$(9). With maxDepth -1 the block is skipped, and createdBy is not
        // selected at all. The increment comes before the subtraction, so even the first expansion
        // passes a budget one below maxDepth.
        if (projectionDepthOnFields.getOrDefault("DataroomProjection.SecutransferUserDisplayNameProjection.createdBy", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomProjection.SecutransferUserDisplayNameProjection.createdBy", projectionDepthOnFields.getOrDefault("DataroomProjection.SecutransferUserDisplayNameProjection.createdBy", 0) + 1);
            createdBy(new SecutransferUserDisplayNameProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomProjection.SecutransferUserDisplayNameProjection.createdBy", 0)));
        }
        // owners uses the same projection type as createdBy but its own key, so expanding
        // createdBy does not use up any of the budget for owners.
        if (projectionDepthOnFields.getOrDefault("DataroomProjection.SecutransferUserDisplayNameProjection.owners", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomProjection.SecutransferUserDisplayNameProjection.owners", projectionDepthOnFields.getOrDefault("DataroomProjection.SecutransferUserDisplayNameProjection.owners", 0) + 1);
            owners(new SecutransferUserDisplayNameProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomProjection.SecutransferUserDisplayNameProjection.owners", 0)));
        }
        // accessRolesAssignedToMe, its V2 variant, accessRolesAssigned and its V2 variant all use
        // AssignedAccessRoleProjection under four distinct keys. Each one is expanded or skipped
        // on its own count.
        if (projectionDepthOnFields.getOrDefault("DataroomProjection.AssignedAccessRoleProjection.accessRolesAssignedToMe", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomProjection.AssignedAccessRoleProjection.accessRolesAssignedToMe", projectionDepthOnFields.getOrDefault("DataroomProjection.AssignedAccessRoleProjection.accessRolesAssignedToMe", 0) + 1);
            accessRolesAssignedToMe(new AssignedAccessRoleProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomProjection.AssignedAccessRoleProjection.accessRolesAssignedToMe", 0)));
        }
        // The V2 variant keeps a separate counter, so selecting it never consumes the budget of
        // accessRolesAssignedToMe.
        if (projectionDepthOnFields.getOrDefault("DataroomProjection.AssignedAccessRoleProjection.accessRolesAssignedToMeV2", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomProjection.AssignedAccessRoleProjection.accessRolesAssignedToMeV2", projectionDepthOnFields.getOrDefault("DataroomProjection.AssignedAccessRoleProjection.accessRolesAssignedToMeV2", 0) + 1);
            accessRolesAssignedToMeV2(new AssignedAccessRoleProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomProjection.AssignedAccessRoleProjection.accessRolesAssignedToMeV2", 0)));
        }
        // Uses the same guard with a LicensedActionsProjection. A second all$ call on this
        // instance finds count 1, passes the check when maxDepth is at least 1, and builds the
        // sub-projection with maxDepth - 2.
        if (projectionDepthOnFields.getOrDefault("DataroomProjection.LicensedActionsProjection.actionsAllowedByAccessRolesAssignedToMe", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomProjection.LicensedActionsProjection.actionsAllowedByAccessRolesAssignedToMe", projectionDepthOnFields.getOrDefault("DataroomProjection.LicensedActionsProjection.actionsAllowedByAccessRolesAssignedToMe", 0) + 1);
            actionsAllowedByAccessRolesAssignedToMe(new LicensedActionsProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomProjection.LicensedActionsProjection.actionsAllowedByAccessRolesAssignedToMe", 0)));
        }
        // encrypted is added unconditionally between the guarded blocks. Its place in the sequence
        // only decides when add$ receives it relative to the object fields.
        encrypted();
        // accessRolesAssigned has no ToMe suffix and its own key, so its budget is independent of
        // the ToMe variants above.
        if (projectionDepthOnFields.getOrDefault("DataroomProjection.AssignedAccessRoleProjection.accessRolesAssigned", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomProjection.AssignedAccessRoleProjection.accessRolesAssigned", projectionDepthOnFields.getOrDefault("DataroomProjection.AssignedAccessRoleProjection.accessRolesAssigned", 0) + 1);
            accessRolesAssigned(new AssignedAccessRoleProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomProjection.AssignedAccessRoleProjection.accessRolesAssigned", 0)));
        }
        if (projectionDepthOnFields.getOrDefault("DataroomProjection.AssignedAccessRoleProjection.accessRolesAssignedV2", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomProjection.AssignedAccessRoleProjection.accessRolesAssignedV2", projectionDepthOnFields.getOrDefault("DataroomProjection.AssignedAccessRoleProjection.accessRolesAssignedV2", 0) + 1);
            accessRolesAssignedV2(new AssignedAccessRoleProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomProjection.AssignedAccessRoleProjection.accessRolesAssignedV2", 0)));
        }
        totalFileSize();
        deletionPeriod();
        // all$ selects dataroomContentItems through the overload without parameters, so the field
        // is requested with no arguments. Arguments need the parametrized overload, called
        // directly.
        if (projectionDepthOnFields.getOrDefault("DataroomProjection.PaginatedDataroomContentProjection.dataroomContentItems", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomProjection.PaginatedDataroomContentProjection.dataroomContentItems", projectionDepthOnFields.getOrDefault("DataroomProjection.PaginatedDataroomContentProjection.dataroomContentItems", 0) + 1);
            dataroomContentItems(new PaginatedDataroomContentProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomProjection.PaginatedDataroomContentProjection.dataroomContentItems", 0)));
        }
        // all$ always requests __typename last, whatever maxDepth is.
        typename();
        return this;
    }
    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection id() {
        // Each no-alias overload delegates with a null alias; the field name itself comes from the
        // aliased form.
        return id(null);
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection id(String alias) {
        // Scalar selectors attach no projection, so the field carries no sub-selection.
        GraphQLResponseField field = new GraphQLResponseField("id").alias(alias);
        add$(field);
        return this;
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection createdAt() {
        return createdAt(null);
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection createdAt(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("createdAt").alias(alias);
        add$(field);
        return this;
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection name() {
        return name(null);
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection name(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("name").alias(alias);
        add$(field);
        return this;
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection createdBy(SecutransferUserDisplayNameProjection subProjection) {
        return createdBy(null, subProjection);
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection createdBy(String alias, SecutransferUserDisplayNameProjection subProjection) {
        // Object-valued selectors attach the given sub-projection to the field. The one-argument
        // overload reaches here with a null alias.
        GraphQLResponseField field = new GraphQLResponseField("createdBy").alias(alias).projection(subProjection);
        add$(field);
        return this;
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection owners(SecutransferUserDisplayNameProjection subProjection) {
        return owners(null, subProjection);
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection owners(String alias, SecutransferUserDisplayNameProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("owners").alias(alias).projection(subProjection);
        add$(field);
        return this;
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection accessRolesAssignedToMe(AssignedAccessRoleProjection subProjection) {
        return accessRolesAssignedToMe(null, subProjection);
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection accessRolesAssignedToMe(String alias, AssignedAccessRoleProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("accessRolesAssignedToMe").alias(alias).projection(subProjection);
        add$(field);
        return this;
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection accessRolesAssignedToMeV2(AssignedAccessRoleProjection subProjection) {
        return accessRolesAssignedToMeV2(null, subProjection);
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection accessRolesAssignedToMeV2(String alias, AssignedAccessRoleProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("accessRolesAssignedToMeV2").alias(alias).projection(subProjection);
        add$(field);
        return this;
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection actionsAllowedByAccessRolesAssignedToMe(LicensedActionsProjection subProjection) {
        return actionsAllowedByAccessRolesAssignedToMe(null, subProjection);
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection actionsAllowedByAccessRolesAssignedToMe(String alias, LicensedActionsProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("actionsAllowedByAccessRolesAssignedToMe").alias(alias).projection(subProjection);
        add$(field);
        return this;
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection encrypted() {
        return encrypted(null);
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection encrypted(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("encrypted").alias(alias);
        add$(field);
        return this;
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection accessRolesAssigned(AssignedAccessRoleProjection subProjection) {
        return accessRolesAssigned(null, subProjection);
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection accessRolesAssigned(String alias, AssignedAccessRoleProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("accessRolesAssigned").alias(alias).projection(subProjection);
        add$(field);
        return this;
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection accessRolesAssignedV2(AssignedAccessRoleProjection subProjection) {
        return accessRolesAssignedV2(null, subProjection);
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection accessRolesAssignedV2(String alias, AssignedAccessRoleProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("accessRolesAssignedV2").alias(alias).projection(subProjection);
        add$(field);
        return this;
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection totalFileSize() {
        return totalFileSize(null);
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection totalFileSize(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("totalFileSize").alias(alias);
        add$(field);
        return this;
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection deletionPeriod() {
        return deletionPeriod(null);
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection deletionPeriod(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("deletionPeriod").alias(alias);
        add$(field);
        return this;
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection dataroomContentItems(PaginatedDataroomContentProjection subProjection) {
        // The cast to String is needed here. A bare null would match both the String alias
        // overload and the DataroomDataroomContentItemsParametrizedInput overload, and the call
        // would not compile because it is ambiguous.
        return dataroomContentItems((String) null, subProjection);
    }

    /**
     * Subfields on result of Dataroom
     *
     * @return current projection object
     */
    public DataroomProjection dataroomContentItems(String alias, PaginatedDataroomContentProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("dataroomContentItems").alias(alias).projection(subProjection);
        add$(field);
        return this;
    }

    /**
     * Subfields on result of Dataroom, with field parameters
     *
     * @return current projection object
     */
    public DataroomProjection dataroomContentItems(DataroomDataroomContentItemsParametrizedInput input, PaginatedDataroomContentProjection subProjection) {
        // Here null is unambiguous, because only one three-argument overload exists. It forwards a
        // null alias together with the input and the sub-projection.
        return dataroomContentItems(null, input, subProjection);
    }

    /**
     * Subfields on result of Dataroom, with field parameters
     *
     * @return current projection object
     */
    public DataroomProjection dataroomContentItems(String alias, DataroomDataroomContentItemsParametrizedInput input, PaginatedDataroomContentProjection subProjection) {
        // Uses the same field name as the unparametrized selector, with the input attached as
        // field arguments before the sub-projection.
        GraphQLResponseField field = new GraphQLResponseField("dataroomContentItems").alias(alias).parameters(input).projection(subProjection);
        add$(field);
        return this;
    }

    /**
     * Returns name of the GraphQL type
     */
    public DataroomProjection typename() {
        return typename(null);
    }

    /**
     * Returns name of the GraphQL type
     */
    public DataroomProjection typename(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("__typename").alias(alias);
        add$(field);
        return this;
    }

    @Override
    public DataroomProjection deepCopy$() {
        // The copy's depth map starts empty. Running all$ on the copy therefore expands nested
        // fields from a full budget, even if all$ already ran on this instance.
        return new DataroomProjection(this);
    }

    /**
     * Use to check if this response projection is equal to another response projection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass rather than instanceof means an instance of a subclass never
        // equals a DataroomProjection, even with the same fields.
        if (o == null || getClass() != o.getClass()) return false;
        DataroomProjection that = (DataroomProjection) o;
        // Two projections are equal when their inherited fields match, whatever their depth
        // counters hold. A projection built by hand and one built by all$ compare equal if they
        // hold equal field collections.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, which keeps the two consistent.
        return Objects.hash(fields);
    }
}
