/*
 * Builds the field selection for a GraphQL response about an encrypted file key. Callers chain
 * selector methods; each one registers one response field on the inherited projection and returns
 * this, so the selections build up on a single instance. all$ selects every field, including a
 * nested FileEncryptionMetaDataProjection, and uses a per-instance counter map to cap how deep
 * that nesting goes. Equality and hashing depend only on the inherited selected fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UserFileEncryptedKeyProjection extends GraphQLResponseProjection {

    public UserFileEncryptedKeyProjection() {
    }

    public UserFileEncryptedKeyProjection(UserFileEncryptedKeyProjection projection) {
        super(projection);
    }

    public UserFileEncryptedKeyProjection(List<UserFileEncryptedKeyProjection> projections) {
        super(projections);
    }

    /**
     * Applies a default depth bound of 10 to the full selection.
     */
    public UserFileEncryptedKeyProjection all$() {
        return all$(10);
    }

    /**
     * Selects the three scalar fields, then adds the nested metadata only while its counter is at
     * most maxDepth. For example, a fresh instance given all$(10) sees 0 ≤ 10, raises the counter
     * to 1 and asks the sub-projection for all$(9). The counter is never reset, so each later call
     * on the same instance passes a smaller bound. A negative maxDepth skips the nested field.
     */
    public UserFileEncryptedKeyProjection all$(int maxDepth) {
        userUUID();
        fileId();
        fileEncryptedKey();
        if (projectionDepthOnFields.getOrDefault("UserFileEncryptedKeyProjection.FileEncryptionMetaDataProjection.fileEncryptionMetaData", 0) <= maxDepth) {
            projectionDepthOnFields.put("UserFileEncryptedKeyProjection.FileEncryptionMetaDataProjection.fileEncryptionMetaData", projectionDepthOnFields.getOrDefault("UserFileEncryptedKeyProjection.FileEncryptionMetaDataProjection.fileEncryptionMetaData", 0) + 1);
            // The bound handed down is read after the increment, so the sub-projection always gets
            // at least one less than maxDepth.
            fileEncryptionMetaData(new FileEncryptionMetaDataProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("UserFileEncryptedKeyProjection.FileEncryptionMetaDataProjection.fileEncryptionMetaData", 0)));
        }
        typename();
        return this;
    }

    public UserFileEncryptedKeyProjection userUUID() {
        return userUUID(null);
    }

    /**
     * A non-null alias makes the server return this field under the alias instead of its own name,
     * as GraphQL aliasing defines.
     */
    public UserFileEncryptedKeyProjection userUUID(String alias) {
        add$(new GraphQLResponseField("userUUID").alias(alias));
        return this;
    }

    public UserFileEncryptedKeyProjection fileId() {
        return fileId(null);
    }

    public UserFileEncryptedKeyProjection fileId(String alias) {
        add$(new GraphQLResponseField("fileId").alias(alias));
        return this;
    }

    public UserFileEncryptedKeyProjection fileEncryptedKey() {
        return fileEncryptedKey(null);
    }

    public UserFileEncryptedKeyProjection fileEncryptedKey(String alias) {
        add$(new GraphQLResponseField("fileEncryptedKey").alias(alias));
        return this;
    }

    /**
     * The sub-projection supplied by the caller decides which metadata fields are requested inside
     * this object.
     */
    public UserFileEncryptedKeyProjection fileEncryptionMetaData(FileEncryptionMetaDataProjection subProjection) {
        return fileEncryptionMetaData(null, subProjection);
    }

    public UserFileEncryptedKeyProjection fileEncryptionMetaData(String alias, FileEncryptionMetaDataProjection subProjection) {
        add$(new GraphQLResponseField("fileEncryptionMetaData").alias(alias).projection(subProjection));
        return this;
    }

    public UserFileEncryptedKeyProjection typename() {
        return typename(null);
    }

    public UserFileEncryptedKeyProjection typename(String alias) {
        // Requests the GraphQL meta-field __typename, which the server answers with the object's
        // type name.
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public UserFileEncryptedKeyProjection deepCopy$() {
        // Goes through the copy constructor, so the copy's depth counter map starts empty whatever
        // counters this instance holds.
        return new UserFileEncryptedKeyProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        UserFileEncryptedKeyProjection that = (UserFileEncryptedKeyProjection) obj;
        // Compares only the selected fields and ignores the depth counters, so two instances with
        // the same selection are equal even after different all$ histories.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

    /**
     * Holds one counter per nested field, keyed by a path string, counting how many times all$ has
     * descended into that field on this instance.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

}
