/*
 * Builds the selection set for a user display-name object in a GraphQL query. Each of id,
 * displayName and __typename can be selected, optionally under an alias. Every selector appends a
 * field through the inherited add$ and returns this so calls chain, and all$ selects all three at
 * once. Copies come from the copy constructor via deepCopy$, and equality compares only the
 * selected fields held by the superclass.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SecutransferUserDisplayNameProjection extends GraphQLResponseProjection {

    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public SecutransferUserDisplayNameProjection() {
    }

    public SecutransferUserDisplayNameProjection(SecutransferUserDisplayNameProjection projection) {
        super(projection);
    }

    public SecutransferUserDisplayNameProjection(List<SecutransferUserDisplayNameProjection> projections) {
        super(projections);
    }

    public SecutransferUserDisplayNameProjection all$() {
        return all$(10);
    }

    /**
     * There are no nested object fields to bound, so all$ selects the same three scalar fields
     * whatever maxDepth is.
     */
    public SecutransferUserDisplayNameProjection all$(int maxDepth) {
        this.id();
        this.displayName();
        typename();
        return this;
    }

    public SecutransferUserDisplayNameProjection id() {
        return id(null);
    }

    public SecutransferUserDisplayNameProjection id(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("id").alias(alias);
        add$(field);
        return this;
    }

    public SecutransferUserDisplayNameProjection displayName() {
        return displayName(null);
    }

    public SecutransferUserDisplayNameProjection displayName(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("displayName").alias(alias);
        add$(field);
        return this;
    }

    public SecutransferUserDisplayNameProjection typename() {
        return typename(null);
    }

    public SecutransferUserDisplayNameProjection typename(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("__typename").alias(alias);
        add$(field);
        return this;
    }

    @Override
    public SecutransferUserDisplayNameProjection deepCopy$() {
        return new SecutransferUserDisplayNameProjection(this);
    }

    /**
     * Only the inherited fields collection is compared. The class must match exactly, so a
     * subclass holding the same selection is not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SecutransferUserDisplayNameProjection that = (SecutransferUserDisplayNameProjection) o;
        return Objects.equals(this.fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
