/*
 * Builds the selection set for encryption metadata, which has a nested object field as well as
 * scalars. initializationVectors takes an InitializationVectorProjection that names the vector
 * fields to fetch. all$ builds that projection itself and uses a per-instance counter map to cap
 * how deep repeated expansion can go. Copies, equality and hashing rely on the inherited fields
 * list.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Counts, per nested path key, how many times all$ has expanded that path on this instance; it
 * starts empty and is never reset.
 */
public class FileEncryptionMetaDataProjection extends GraphQLResponseProjection {    private final Map<String, Integer> projectionDepthOnFields = new HashMap<String, Integer>();

    public FileEncryptionMetaDataProjection() {
    }

    public FileEncryptionMetaDataProjection(FileEncryptionMetaDataProjection projection) {
        super(projection);
    }

    public FileEncryptionMetaDataProjection(List<FileEncryptionMetaDataProjection> projections) {
        super(projections);
    }

    public FileEncryptionMetaDataProjection all$() {
        return all$(10);
    }

    public FileEncryptionMetaDataProjection all$(int maxDepth) {
        algorithmName();
        
        // With maxDepth 10, the first call finds 0 <= 10, stores 1 and asks the child for all$(9);
        // a second all$ on the same instance stores 2 and passes 8. A negative maxDepth fails the
        // test at once and skips the vectors.
        if (projectionDepthOnFields.getOrDefault("FileEncryptionMetaDataProjection.InitializationVectorProjection.initializationVectors", 0) <= maxDepth) {
            projectionDepthOnFields.put("FileEncryptionMetaDataProjection.InitializationVectorProjection.initializationVectors", projectionDepthOnFields.getOrDefault("FileEncryptionMetaDataProjection.InitializationVectorProjection.initializationVectors", 0) + 1);
            initializationVectors(new InitializationVectorProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("FileEncryptionMetaDataProjection.InitializationVectorProjection.initializationVectors", 0)));
        }
        typename();
        return this;
    }

    public FileEncryptionMetaDataProjection algorithmName() {
        return algorithmName(null);
    }
    
    public FileEncryptionMetaDataProjection algorithmName(String alias) {
        add$(new GraphQLResponseField("algorithmName").alias(alias));
        return this;
    }

    /**
     * A sub-projection is required because a GraphQL object field must list the subfields to
     * return.
     */
    public FileEncryptionMetaDataProjection initializationVectors(InitializationVectorProjection subProjection) {
        return initializationVectors(null, subProjection);
    }

    public FileEncryptionMetaDataProjection initializationVectors(String alias, InitializationVectorProjection subProjection) {
        add$(new GraphQLResponseField("initializationVectors").alias(alias).projection(subProjection));
        return this;
    }

    public FileEncryptionMetaDataProjection typename() {
        return typename(null);
    }

    public FileEncryptionMetaDataProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    /**
     * The copy constructor starts with a new, empty depth map, so all$ on a copy counts from zero
     * again.
     */
    @Override
    public FileEncryptionMetaDataProjection deepCopy$() {
        return new FileEncryptionMetaDataProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        FileEncryptionMetaDataProjection that = (FileEncryptionMetaDataProjection) obj;
        return Objects.equals(this.fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
