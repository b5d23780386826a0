/*
 * Builds the selection for one edge of the user file encrypted key list: its cursor, its node with
 * a nested key projection, and __typename. Fields are appended to the inherited fields list
 * through add$, either one at a time or all at once through all$. Equality and hashing use that
 * list only.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UserFileEncryptedKeyEdgeProjection extends GraphQLResponseProjection {
    
    /**
     * Counts how often all$ has expanded node on this instance. It limits nesting and is not part
     * of equals or hashCode.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public UserFileEncryptedKeyEdgeProjection() {
    }

    public UserFileEncryptedKeyEdgeProjection(UserFileEncryptedKeyEdgeProjection projection) {
        super(projection);
    }

    public UserFileEncryptedKeyEdgeProjection(List<UserFileEncryptedKeyEdgeProjection> projections) {
        super(projections);
    }

    public UserFileEncryptedKeyEdgeProjection all$() {
        return all$(10);    // default max depth
    }

    /**
     * cursor has no sub-projection, so it is added without any depth check. node is added while
     * its count is at most maxDepth, and the key projection gets maxDepth minus the new count. A
     * new edge given 9 by its connection passes 8 on, while all$(-1) yields only cursor and
     * __typename.
     */
    public UserFileEncryptedKeyEdgeProjection all$(int maxDepth) {
        cursor();
        if (projectionDepthOnFields.getOrDefault("UserFileEncryptedKeyEdgeProjection.UserFileEncryptedKeyProjection.node", 0) <= maxDepth) {
            projectionDepthOnFields.put("UserFileEncryptedKeyEdgeProjection.UserFileEncryptedKeyProjection.node", projectionDepthOnFields.getOrDefault("UserFileEncryptedKeyEdgeProjection.UserFileEncryptedKeyProjection.node",0) + 1);
            node(new UserFileEncryptedKeyProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("UserFileEncryptedKeyEdgeProjection.UserFileEncryptedKeyProjection.node", 0)));
        }
        typename();
        return this;
    }


    public UserFileEncryptedKeyEdgeProjection cursor() {
        return cursor(null);
    }

    /**
     * Scalar field with no sub-projection, only an optional alias.
     */
    public UserFileEncryptedKeyEdgeProjection cursor(String alias) {
        add$(new GraphQLResponseField("cursor").alias(alias));
        return this;
    }


    public UserFileEncryptedKeyEdgeProjection node(UserFileEncryptedKeyProjection subProjection) {
        return node(null, subProjection);
    }

    public UserFileEncryptedKeyEdgeProjection node(String alias, UserFileEncryptedKeyProjection subProjection) {
        add$(new GraphQLResponseField("node").alias(alias).projection(subProjection));
        return this;
    }
            

    public UserFileEncryptedKeyEdgeProjection typename() {
        return typename(null);
    }

    public UserFileEncryptedKeyEdgeProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public UserFileEncryptedKeyEdgeProjection deepCopy$() {
        // Returns a new instance built by the copy constructor; its depth counter starts empty.
        return new UserFileEncryptedKeyEdgeProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        UserFileEncryptedKeyEdgeProjection that = (UserFileEncryptedKeyEdgeProjection) obj;
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
