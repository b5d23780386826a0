/*
 * Collects which Delivery fields a GraphQL query should return by appending GraphQLResponseField
 * entries to the inherited field collection through add$. Each field has a plain method that
 * delegates with a null alias and an aliased method, and all of them return this so calls can be
 * chained. all$ adds the three scalar fields plus __typename. deepCopy$ and the copy constructors
 * defer to the superclass, and equality is judged only by the collected fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("SpellCheckingInspection")
public class DeliveryProjection extends GraphQLResponseProjection {

    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public DeliveryProjection() {
    }

    public DeliveryProjection(DeliveryProjection projection) {
        super(projection);
    }

    /**
     * Passes the whole list to the superclass constructor, which decides how the fields of the
     * given projections are combined into this one.
     */
    public DeliveryProjection(List<DeliveryProjection> projections) {
        super(projections);
    }

    /**
     * Adds all scalar fields except related objects and fields with arguments to projection.
     *
     * @see DeliveryProjection#all$(int maxDepth)
     */
    public DeliveryProjection all$() {
        // Uses a default depth of 10; this type adds no nested objects, so every depth gives the
        // same selection.
        return all$(10);
    }

    /**
     * Adds all scalar fields except related objects and fields with arguments to projection.
     *
     * @param maxDepth how deep related objects should be added to projection
     */
    public DeliveryProjection all$(int maxDepth) {
        // Adds uuid, amountOfDownloads, recipientEmail and then __typename; each further call to
        // all$ passes the same fields to add$ again.
        uuid();
        amountOfDownloads();
        recipientEmail();
        typename();
        return this;
    }

    /**
     * Adds field uuid
     *
     * @return current projection object for chained calls
     */
    public DeliveryProjection uuid() {
        // The null alias keeps the field under its schema name in the response.
        return uuid(null);
    }

    /**
     * Adds field uuid
     *
     * @param alias custom query alias for the field
     * @return current projection object for chained calls
     */
    public DeliveryProjection uuid(String alias) {
        // A non-null alias renames the field in the response data while the schema field requested
        // stays uuid.
        add$(new GraphQLResponseField("uuid").alias(alias));
        return this;
    }

    /**
     * Adds field amountOfDownloads
     *
     * @return current projection object for chained calls
     */
    public DeliveryProjection amountOfDownloads() {
        return amountOfDownloads(null);
    }

    /**
     * Adds field amountOfDownloads
     *
     * @param alias custom query alias for the field
     * @return current projection object for chained calls
     */
    public DeliveryProjection amountOfDownloads(String alias) {
        // amountOfDownloads arrives as the Long field of DeliveryGQL once the response is read.
        add$(new GraphQLResponseField("amountOfDownloads").alias(alias));
        return this;
    }

    /**
     * Adds field recipientEmail
     *
     * @return current projection object for chained calls
     */
    public DeliveryProjection recipientEmail() {
        return recipientEmail(null);
    }

    /**
     * Adds field recipientEmail
     *
     * @param alias custom query alias for the field
     * @return current projection object for chained calls
     */
    public DeliveryProjection recipientEmail(String alias) {
        add$(new GraphQLResponseField("recipientEmail").alias(alias));
        return this;
    }

    /**
     * Adds field __typename
     *
     * @return current projection object for chained calls
     */
    public DeliveryProjection typename() {
        return typename(null);
    }

    /**
     * Adds field __typename
     *
     * @param alias custom query alias for the field
     * @return current projection object for chained calls
     */
    public DeliveryProjection typename(String alias) {
        // __typename is the GraphQL meta-field naming the object's concrete type, and it is the
        // only field here whose name differs from its method's.
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public DeliveryProjection deepCopy$() {
        // Relies on the copy constructor, so the copy is only as deep as the superclass copy makes
        // it.
        return new DeliveryProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DeliveryProjection that = (DeliveryProjection) obj;
        // fields is the inherited collection filled by add$, so two projections are equal exactly
        // when they requested the same fields.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
