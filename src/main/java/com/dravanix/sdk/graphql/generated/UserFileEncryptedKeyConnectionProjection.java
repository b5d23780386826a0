/*
 * Builds the selection for a paginated list of user file encrypted keys: an edges field and a
 * pageInfo field, each taking a nested projection, plus __typename. Fields are chosen one at a
 * time through the chainable methods, which append to the inherited fields list through add$. They
 * can also be chosen all at once through all$, which nests new edge and page info projections with
 * a reduced depth budget. Equality and hashing look only at the selected fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UserFileEncryptedKeyConnectionProjection extends GraphQLResponseProjection {
    
    /**
     * Per-instance count of how often all$ has expanded each nested field here. A new or copied
     * instance starts with an empty map.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public UserFileEncryptedKeyConnectionProjection() {
    }

    public UserFileEncryptedKeyConnectionProjection(UserFileEncryptedKeyConnectionProjection projection) {
        super(projection);
    }

    public UserFileEncryptedKeyConnectionProjection(List<UserFileEncryptedKeyConnectionProjection> projections) {
        super(projections);
    }

    public UserFileEncryptedKeyConnectionProjection all$() {
        return all$(10);    // default max depth
    }

    /**
     * With the default budget of 10 on a new instance, edges and pageInfo each go from count 0 to
     * 1, and their children get all$(9). The edge projection then passes 8 on to its node. A field
     * is skipped once its count exceeds maxDepth, so all$(-1) selects only __typename.
     */
    public UserFileEncryptedKeyConnectionProjection all$(int maxDepth) {
        if (projectionDepthOnFields.getOrDefault("UserFileEncryptedKeyConnectionProjection.UserFileEncryptedKeyEdgeProjection.edges", 0) <= maxDepth) {
            projectionDepthOnFields.put("UserFileEncryptedKeyConnectionProjection.UserFileEncryptedKeyEdgeProjection.edges", projectionDepthOnFields.getOrDefault("UserFileEncryptedKeyConnectionProjection.UserFileEncryptedKeyEdgeProjection.edges",0) + 1);
            edges(new UserFileEncryptedKeyEdgeProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("UserFileEncryptedKeyConnectionProjection.UserFileEncryptedKeyEdgeProjection.edges", 0)));
        }
        if (projectionDepthOnFields.getOrDefault("UserFileEncryptedKeyConnectionProjection.PageInfoProjection.pageInfo", 0) <= maxDepth) {
            projectionDepthOnFields.put("UserFileEncryptedKeyConnectionProjection.PageInfoProjection.pageInfo", projectionDepthOnFields.getOrDefault("UserFileEncryptedKeyConnectionProjection.PageInfoProjection.pageInfo",0) + 1);
            pageInfo(new PageInfoProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("UserFileEncryptedKeyConnectionProjection.PageInfoProjection.pageInfo", 0)));
        }
        // Always selected, even when the depth checks skip both nested fields.
        typename();
        return this;
    }



    public UserFileEncryptedKeyConnectionProjection edges(UserFileEncryptedKeyEdgeProjection subProjection) {
        return edges(null, subProjection);
    }

    /**
     * The alias is handed to GraphQLResponseField as given; the one-argument form passes null.
     */
    public UserFileEncryptedKeyConnectionProjection edges(String alias, UserFileEncryptedKeyEdgeProjection subProjection) {
        add$(new GraphQLResponseField("edges").alias(alias).projection(subProjection));
        return this;
    }
            
    public UserFileEncryptedKeyConnectionProjection pageInfo(PageInfoProjection subProjection) {
        return pageInfo(null, subProjection);
    }

    public UserFileEncryptedKeyConnectionProjection pageInfo(String alias, PageInfoProjection subProjection) {
        add$(new GraphQLResponseField("pageInfo").alias(alias).projection(subProjection));
        return this;
    }
            

    public UserFileEncryptedKeyConnectionProjection typename() {
        return typename(null);
    }

    public UserFileEncryptedKeyConnectionProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public UserFileEncryptedKeyConnectionProjection deepCopy$() {
        // Goes through the copy constructor, so the depth counters are not carried into the copy.
        return new UserFileEncryptedKeyConnectionProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        UserFileEncryptedKeyConnectionProjection that = (UserFileEncryptedKeyConnectionProjection) obj;
        // Only the inherited fields list is compared; the depth counters play no part.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
