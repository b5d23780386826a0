/*
 * Builds the selection set for a Secutransfer user in a GraphQL query, choosing which of the
 * user's fields the server returns. Scalar fields such as id, email and the two licensing flags
 * are added directly, while storageUsage and secuPass take nested projections that carry their own
 * subfields. Every selector appends a GraphQLResponseField through the inherited add$ and returns
 * this, so calls chain. all$ selects everything and limits nesting with a per-instance counter
 * map. deepCopy$, equals and hashCode work on the inherited field collection.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SecutransferUserProjection extends GraphQLResponseProjection {

    /**
     * Each key names the owning projection, the nested projection type and the field. Its value
     * counts how often all$ on this instance has expanded that field, and nothing resets it.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public SecutransferUserProjection() {
    }

    public SecutransferUserProjection(SecutransferUserProjection projection) {
        super(projection);
    }

    public SecutransferUserProjection(List<SecutransferUserProjection> projections) {
        super(projections);
    }

    public SecutransferUserProjection all$() {
        return all$(10);
    }

    /**
     * Scalars are always selected. Each nested field is expanded only while its counter is at most
     * maxDepth, and the child gets maxDepth minus the new count. Example with maxDepth 10:
     * storageUsage goes from 0 to 1 and receives all$(9), and secuPass does the same on its own
     * counter. Calling all$(10) again on the same instance raises both counts to 2 and passes 8.
     * From the twelfth call on, the nested fields are no longer added.
     */
    public SecutransferUserProjection all$(int maxDepth) {
        this.id();
        this.email();
        this.firstName();
        this.lastName();
        this.displayName();
        this.registered();
        this.isLicensedToCreateDatarooms();
        this.isAllowedToUseAnyLicensedSecuroomsFeature();
        // A negative maxDepth fails this check on the first call, so neither storageUsage nor
        // secuPass is selected, while the scalars and __typename still are.
        if (projectionDepthOnFields.getOrDefault("SecutransferUserProjection.UserStorageUsageProjection.storageUsage", 0) <= maxDepth) { projectionDepthOnFields.put("SecutransferUserProjection.UserStorageUsageProjection.storageUsage", projectionDepthOnFields.getOrDefault("SecutransferUserProjection.UserStorageUsageProjection.storageUsage", 0) + 1); this.storageUsage(new UserStorageUsageProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("SecutransferUserProjection.UserStorageUsageProjection.storageUsage", 0))); }
        if (projectionDepthOnFields.getOrDefault("SecutransferUserProjection.SecuPassProjection.secuPass", 0) <= maxDepth) { projectionDepthOnFields.put("SecutransferUserProjection.SecuPassProjection.secuPass", projectionDepthOnFields.getOrDefault("SecutransferUserProjection.SecuPassProjection.secuPass", 0) + 1); this.secuPass(new SecuPassProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("SecutransferUserProjection.SecuPassProjection.secuPass", 0))); }
        typename();
        return this;
    }

    public SecutransferUserProjection id() {
        return id(null);
    }

    public SecutransferUserProjection id(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("id").alias(alias);
        add$(field);
        return this;
    }

    public SecutransferUserProjection email() {
        return email(null);
    }

    public SecutransferUserProjection email(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("email").alias(alias);
        add$(field);
        return this;
    }

    public SecutransferUserProjection firstName() {
        return firstName(null);
    }

    public SecutransferUserProjection firstName(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("firstName").alias(alias);
        add$(field);
        return this;
    }

    public SecutransferUserProjection lastName() {
        return lastName(null);
    }

    public SecutransferUserProjection lastName(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("lastName").alias(alias);
        add$(field);
        return this;
    }

    public SecutransferUserProjection displayName() {
        return displayName(null);
    }

    public SecutransferUserProjection displayName(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("displayName").alias(alias);
        add$(field);
        return this;
    }

    public SecutransferUserProjection registered() {
        return registered(null);
    }

    public SecutransferUserProjection registered(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("registered").alias(alias);
        add$(field);
        return this;
    }

    public SecutransferUserProjection isLicensedToCreateDatarooms() {
        return isLicensedToCreateDatarooms(null);
    }

    public SecutransferUserProjection isLicensedToCreateDatarooms(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("isLicensedToCreateDatarooms").alias(alias);
        add$(field);
        return this;
    }

    public SecutransferUserProjection isAllowedToUseAnyLicensedSecuroomsFeature() {
        return isAllowedToUseAnyLicensedSecuroomsFeature(null);
    }

    public SecutransferUserProjection isAllowedToUseAnyLicensedSecuroomsFeature(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("isAllowedToUseAnyLicensedSecuroomsFeature").alias(alias);
        add$(field);
        return this;
    }

    /**
     * The one-argument overloads pass a null alias to the two-argument form. That form builds the
     * field, attaches the alias and subprojection, and appends it.
     */
    public SecutransferUserProjection storageUsage(UserStorageUsageProjection subProjection) {
        return storageUsage(null, subProjection);
    }

    public SecutransferUserProjection storageUsage(String alias, UserStorageUsageProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("storageUsage")
            .alias(alias)
            .projection(subProjection);
        add$(field);
        return this;
    }

    public SecutransferUserProjection secuPass(SecuPassProjection subProjection) {
        return secuPass(null, subProjection);
    }

    public SecutransferUserProjection secuPass(String alias, SecuPassProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("secuPass")
            .alias(alias)
            .projection(subProjection);
        add$(field);
        return this;
    }

    public SecutransferUserProjection typename() {
        return typename(null);
    }

    public SecutransferUserProjection typename(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("__typename").alias(alias);
        add$(field);
        return this;
    }

    /**
     * The copy relies on the superclass copy constructor. The new instance's field initializer
     * creates a fresh depth counter map, so a copy starts with zero counts.
     */
    @Override
    public SecutransferUserProjection deepCopy$() {
        return new SecutransferUserProjection(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SecutransferUserProjection that = (SecutransferUserProjection) o;
        return Objects.equals(this.fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
