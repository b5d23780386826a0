/*
 * Selects DeliveryShare fields for a query: uuid, __typename, and the nested deliveries list,
 * whose own fields come from a DeliveryProjection. Field methods append GraphQLResponseField
 * entries through add$ and return this for chaining. The deliveries methods attach the
 * sub-projection to the field, so the nested selection is emitted under it. all$ builds the full
 * selection and guards the nested step with a depth counter kept in projectionDepthOnFields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("SpellCheckingInspection")
public class DeliveryShareProjection extends GraphQLResponseProjection {

    /**
     * Counts, per nested relation key, how many times all$ on this instance has descended into
     * that relation; the count lasts as long as the instance and is never reset.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public DeliveryShareProjection() {
    }

    public DeliveryShareProjection(DeliveryShareProjection projection) {
        super(projection);
    }

    public DeliveryShareProjection(List<DeliveryShareProjection> projections) {
        super(projections);
    }

    /**
     * Adds all scalar fields and related objects to projection.
     *
     * @see DeliveryShareProjection#all$(int maxDepth)
     */
    public DeliveryShareProjection all$() {
        // With the default depth of 10, a first call adds deliveries with a nested all$(9).
        return all$(10);
    }

    /**
     * Adds all scalar fields and related objects to projection.
     *
     * @param maxDepth how deep related objects should be added to projection
     */
    public DeliveryShareProjection all$(int maxDepth) {
        uuid();
        // On a fresh projection with maxDepth 10, the count is 0, which is <= 10, so it becomes 1
        // and the nested DeliveryProjection gets all$(10 - 1) = all$(9). A second all$(10) on the
        // same instance sees 1, stores 2 and passes 8. Once the stored count passes maxDepth,
        // deliveries is no longer added.
        if (projectionDepthOnFields.getOrDefault("DeliveryShareProjection.DeliveryProjection.deliveries", 0) <= maxDepth) {
            projectionDepthOnFields.put("DeliveryShareProjection.DeliveryProjection.deliveries", projectionDepthOnFields.getOrDefault("DeliveryShareProjection.DeliveryProjection.deliveries", 0) + 1);
            // The sub-projection is a new instance, so its own state starts empty; the key string
            // must match in all three places or the count would never reach the limit.
            deliveries(new DeliveryProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DeliveryShareProjection.DeliveryProjection.deliveries", 0)));
        }
        typename();
        return this;
    }

    /**
     * Adds field uuid
     *
     * @return current projection object for chained calls
     */
    public DeliveryShareProjection uuid() {
        return uuid(null);
    }

    /**
     * Adds field uuid
     *
     * @param alias custom query alias for the field
     * @return current projection object for chained calls
     */
    public DeliveryShareProjection uuid(String alias) {
        add$(new GraphQLResponseField("uuid").alias(alias));
        return this;
    }

    /**
     * Adds field deliveries
     *
     * @param subProjection sub projection for trimming related objects that will be fetched
     * @return current projection object for chained calls
     */
    public DeliveryShareProjection deliveries(DeliveryProjection subProjection) {
        // The null alias keeps the field named deliveries; subProjection decides which Delivery
        // fields each list element returns.
        return deliveries(null, subProjection);
    }

    /**
     * Adds field deliveries
     *
     * @param alias         custom query alias for the field
     * @param subProjection sub projection for trimming related objects that will be fetched
     * @return current projection object for chained calls
     */
    public DeliveryShareProjection deliveries(String alias, DeliveryProjection subProjection) {
        // An object field needs a sub-selection in GraphQL, so the sub-projection is attached to
        // the field rather than added on its own.
        add$(new GraphQLResponseField("deliveries").alias(alias).projection(subProjection));
        return this;
    }

    /**
     * Adds field __typename
     *
     * @return current projection object for chained calls
     */
    public DeliveryShareProjection typename() {
        return typename(null);
    }

    /**
     * Adds field __typename
     *
     * @param alias custom query alias for the field
     * @return current projection object for chained calls
     */
    public DeliveryShareProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public DeliveryShareProjection deepCopy$() {
        // The copy gets a new, empty depth map, because the copy constructor only passes the
        // fields to the superclass.
        return new DeliveryShareProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DeliveryShareProjection that = (DeliveryShareProjection) obj;
        // The depth counters are ignored, so two projections with the same fields are equal
        // whatever their call history.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
