/*
 * Collects which forwarded-inbox fields a GraphQL query should return, by adding
 * GraphQLResponseField entries to the inherited fields collection and returning this for chaining.
 * all$ selects the inbox owner address and __typename. maxDepth has no effect here because this
 * type has no nested object fields to limit. Copies come from the copy constructor, and equality
 * compares only the selected fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings({"DanglingJavadoc", "unused"})
public class ForwardedInboxesProjection extends GraphQLResponseProjection {

    // Never read or written by the methods below.
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public ForwardedInboxesProjection() {
    }

    public ForwardedInboxesProjection(ForwardedInboxesProjection projection) {
        super(projection);
    }

    public ForwardedInboxesProjection(List<ForwardedInboxesProjection> projections) {
        super(projections);
    }

    /**
     * Includes all fields in specified depth
     *
     * @return ForwardedInboxesProjection
     */
    public ForwardedInboxesProjection all$() {
        // Passes the usual default depth of 10, which changes nothing for this flat type.
        return all$(10);
    }

    /**
     * Includes all fields in specified depth
     *
     * @param maxDepth - Limits the depth of recursive fields, for example Organization inside Organization inside Organization and so on
     * @return ForwardedInboxesProjection
     */
    public ForwardedInboxesProjection all$(int maxDepth) {
        // Both fields are scalar, so they are selected on every call with no depth check.
        inboxOwnerAddress();
        typename();
        return this;
    }

    /**
     * E-mail address of the contact to forward
     *
     * @return ForwardedInboxesProjection
     */
    public ForwardedInboxesProjection inboxOwnerAddress() {
        // A null alias leaves the field without a custom alias.
        return inboxOwnerAddress(null);
    }

    /**
     * E-mail address of the contact to forward
     *
     * @param alias - optional custom field alias
     * @return ForwardedInboxesProjection
     */
    public ForwardedInboxesProjection inboxOwnerAddress(String alias) {
        // Each call adds one field entry for inboxOwnerAddress and returns this.
        add$(new GraphQLResponseField("inboxOwnerAddress").alias(alias));
        return this;
    }

    /**
     * @return ForwardedInboxesProjection
     */
    public ForwardedInboxesProjection typename() {
        return typename(null);
    }

    /**
     * @param alias - optional custom field alias
     * @return ForwardedInboxesProjection
     */
    public ForwardedInboxesProjection typename(String alias) {
        // The GraphQL meta-field is named with a leading double underscore, unlike the method.
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public ForwardedInboxesProjection deepCopy$() {
        // Copies the fields through the copy constructor.
        return new ForwardedInboxesProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ForwardedInboxesProjection that = (ForwardedInboxesProjection) obj;
        // Equality depends only on the inherited fields, not on the depth map.
        return Objects.equals(this.fields, that.fields);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares.
        return Objects.hash(this.fields);
    }
}
