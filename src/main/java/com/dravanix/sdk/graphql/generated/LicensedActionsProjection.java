/*
 * Selects which fields of a licensed-actions object a GraphQL query returns. Both action lists
 * take an ActionProjection that chooses their nested fields, and __typename is a leaf. all$
 * expands both lists automatically. It tracks a per-field counter in projectionDepthOnFields that
 * limits how often each list is expanded on one instance and shrinks the depth passed to the
 * nested all$.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LicensedActionsProjection extends GraphQLResponseProjection {

    /**
     * Counts, per nested field key, how many times all$ has expanded that field on this instance.
     * Its initializer runs in every constructor, including both copy constructors, so each new
     * instance starts with no counts.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public LicensedActionsProjection() {
    }

    public LicensedActionsProjection(LicensedActionsProjection projection) {
        super(projection);
    }

    public LicensedActionsProjection(List<LicensedActionsProjection> projections) {
        super(projections);
    }

    /**
     * A default depth of 10 lets the first expansion of each list pass 9 to the nested
     * ActionProjection.
     */
    public LicensedActionsProjection all$() {
        return all$(10);
    }

    /**
     * Each list has its own key and counter, so the two lists are limited separately. __typename
     * is always appended, even when both lists are skipped.
     */
    public LicensedActionsProjection all$(int maxDepth) {
        // The count is read before the increment, so the first expansion happens whenever maxDepth
        // is at least 0. With maxDepth -1, the list is skipped.
        if (projectionDepthOnFields.getOrDefault("LicensedActionsProjection.ActionProjection.allowedActionsForWhichIAmLicensed", 0) <= maxDepth) {
            projectionDepthOnFields.put("LicensedActionsProjection.ActionProjection.allowedActionsForWhichIAmLicensed", projectionDepthOnFields.getOrDefault("LicensedActionsProjection.ActionProjection.allowedActionsForWhichIAmLicensed", 0) + 1);
            // The nested depth is maxDepth minus the updated count. A first call with 10 passes 9,
            // and a second all$(10) on the same instance passes 8.
            allowedActionsForWhichIAmLicensed(new ActionProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("LicensedActionsProjection.ActionProjection.allowedActionsForWhichIAmLicensed", 0)));
        }
        if (projectionDepthOnFields.getOrDefault("LicensedActionsProjection.ActionProjection.allowedActionsForWhichIAmNotLicensed", 0) <= maxDepth) {
            projectionDepthOnFields.put("LicensedActionsProjection.ActionProjection.allowedActionsForWhichIAmNotLicensed", projectionDepthOnFields.getOrDefault("LicensedActionsProjection.ActionProjection.allowedActionsForWhichIAmNotLicensed", 0) + 1);
            allowedActionsForWhichIAmNotLicensed(new ActionProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("LicensedActionsProjection.ActionProjection.allowedActionsForWhichIAmNotLicensed", 0)));
        }
        typename();
        return this;
    }

    /**
     * The one-argument forms pass a null alias; the aliased form attaches the sub-projection to
     * the new response field.
     */
    public LicensedActionsProjection allowedActionsForWhichIAmLicensed(ActionProjection subProjection) {
        return allowedActionsForWhichIAmLicensed(null, subProjection);
    }

    public LicensedActionsProjection allowedActionsForWhichIAmLicensed(String alias, ActionProjection subProjection) {
        add$(new GraphQLResponseField("allowedActionsForWhichIAmLicensed").alias(alias).projection(subProjection));
        return this;
    }

    public LicensedActionsProjection allowedActionsForWhichIAmNotLicensed(ActionProjection subProjection) {
        return allowedActionsForWhichIAmNotLicensed(null, subProjection);
    }

    public LicensedActionsProjection allowedActionsForWhichIAmNotLicensed(String alias, ActionProjection subProjection) {
        add$(new GraphQLResponseField("allowedActionsForWhichIAmNotLicensed").alias(alias).projection(subProjection));
        return this;
    }

    public LicensedActionsProjection typename() {
        return typename(null);
    }

    public LicensedActionsProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    /**
     * Builds a new instance from this one through the copy constructor. Its depth counters start
     * empty again.
     */
    @Override
    public LicensedActionsProjection deepCopy$() {
        return new LicensedActionsProjection(this);
    }

    /**
     * The depth counters take no part in equality; only the inherited selected fields are compared
     * and hashed.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        LicensedActionsProjection that = (LicensedActionsProjection) obj;
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
