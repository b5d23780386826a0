/*
 * Builds the GraphQL selection set for an action, offering only actionName and __typename. Each
 * method appends to the inherited field collection and returns this, so calls chain.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ActionProjection

        extends GraphQLResponseProjection {
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public ActionProjection() {
    }

    public ActionProjection(ActionProjection cloneProjection) {
        super(cloneProjection);
    }

    public ActionProjection(List<ActionProjection> fragmentProjections) {
        super(fragmentProjections);
    }

    public ActionProjection all$() {
        return all$(10);
    }

    /**
     * maxDepth does not change the result here, as neither field takes a subprojection; both
     * fields are always added.
     */
    public ActionProjection all$(int maxDepth) {
        actionName();
        typename();
        return this;
    }

    public ActionProjection actionName() {
        return actionName(null);
    }

    public ActionProjection actionName(String alias) {
        add$(new GraphQLResponseField("actionName").alias(alias));
        return this;
    }

    public ActionProjection typename() {
        return typename(null);
    }

    /**
     * Passing an alias requests __typename under that alias, so the response key then follows the
     * alias instead of the plain name.
     */
    public ActionProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public ActionProjection deepCopy$() {
        return new ActionProjection(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActionProjection that = (ActionProjection) o;
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
