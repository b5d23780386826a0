/*
 * Builds the field selection for a storage-usage response: each selector adds one scalar
 * byte-count field, or __typename, to the inherited projection and returns this for chaining. all$
 * selects all of them at once. None of the fields is a nested object, so there is no depth
 * recursion and maxDepth does not change the selection. Equality and hashing rest on the selected
 * fields alone.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UserStorageUsageProjection extends GraphQLResponseProjection {

    public UserStorageUsageProjection() {
    }

    /**
     * Passes the source projection straight to the superclass; deepCopy$ depends on this
     * constructor.
     */
    public UserStorageUsageProjection(UserStorageUsageProjection projection) {
        super(projection);
    }

    /**
     * Hands the list of projections to the superclass constructor.
     */
    public UserStorageUsageProjection(List<UserStorageUsageProjection> projections) {
        super(projections);
    }

    public UserStorageUsageProjection all$() {
        return all$(10);
    }

    /**
     * Adds the four byte counts and __typename in a fixed order; each repeated call on the same
     * instance calls add$ again for every field.
     */
    public UserStorageUsageProjection all$(int maxDepth) {
        maxAvailableStorageInBytes();
        storageUsedInOtherProductsInBytes();
        storageUsedInSecuRoomsInBytes();
        storageLeftForUserInBytes();
        typename();
        return this;
    }

    public UserStorageUsageProjection maxAvailableStorageInBytes() {
        return maxAvailableStorageInBytes(null);
    }

    /**
     * A non-null alias makes the server return this field under the alias instead of its name.
     */
    public UserStorageUsageProjection maxAvailableStorageInBytes(String alias) {
        add$(new GraphQLResponseField("maxAvailableStorageInBytes").alias(alias));
        return this;
    }

    public UserStorageUsageProjection storageUsedInOtherProductsInBytes() {
        return storageUsedInOtherProductsInBytes(null);
    }

    public UserStorageUsageProjection storageUsedInOtherProductsInBytes(String alias) {
        add$(new GraphQLResponseField("storageUsedInOtherProductsInBytes").alias(alias));
        return this;
    }

    public UserStorageUsageProjection storageUsedInSecuRoomsInBytes() {
        return storageUsedInSecuRoomsInBytes(null);
    }

    public UserStorageUsageProjection storageUsedInSecuRoomsInBytes(String alias) {
        add$(new GraphQLResponseField("storageUsedInSecuRoomsInBytes").alias(alias));
        return this;
    }

    public UserStorageUsageProjection storageLeftForUserInBytes() {
        return storageLeftForUserInBytes(null);
    }

    public UserStorageUsageProjection storageLeftForUserInBytes(String alias) {
        add$(new GraphQLResponseField("storageLeftForUserInBytes").alias(alias));
        return this;
    }

    public UserStorageUsageProjection typename() {
        return typename(null);
    }

    public UserStorageUsageProjection typename(String alias) {
        // Requests the GraphQL meta-field __typename.
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public UserStorageUsageProjection deepCopy$() {
        return new UserStorageUsageProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        UserStorageUsageProjection that = (UserStorageUsageProjection) obj;
        // Only the selected fields decide equality, and the exact-class check means even a
        // subclass instance with the same fields is not equal.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

}
