/*
 * Builds the selection set for a DeleteContentsPayload result, which has only the scalar success
 * and __typename. Selectors append through the inherited add$ and return this for chaining. all$
 * selects both fields; with no object fields, it has nothing to expand and no depth to track.
 * Copies and equality depend only on the inherited fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DeleteContentsPayloadProjection extends GraphQLResponseProjection {
    /**
     * Declared like the depth maps of the other projections, but never read or written here
     * because no field is nested.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();
    public DeleteContentsPayloadProjection() {}

    public DeleteContentsPayloadProjection(DeleteContentsPayloadProjection projection) {
        super(projection);
    }

    public DeleteContentsPayloadProjection(List<DeleteContentsPayloadProjection> projections) {
        super(projections);
    }

    /**
    * Projects all fields of the value object with default max depth (10)
    */
    public DeleteContentsPayloadProjection all$() {
        return all$(10);
    }

    /**
    * Projects all fields of the value object; this type has no nested object fields.
     * @param maxDepth maximum projection depth for nested object fields
    */
    public DeleteContentsPayloadProjection all$(int maxDepth) {
        // maxDepth is ignored. Any value, negative included, yields the same two fields.
        success();
        typename();
        return this;
    }
    /**
     * Subfields on result of DeleteContentsPayload
     *
     * @return current projection object
     */
    public DeleteContentsPayloadProjection success() {
        return success(null);
    }

    /**
     * Subfields on result of DeleteContentsPayload
     *
     * @return current projection object
     */
    public DeleteContentsPayloadProjection success(String alias) {
        // success() reaches here with a null alias. No projection is attached because the field is
        // scalar.
        GraphQLResponseField field = new GraphQLResponseField("success").alias(alias);
        add$(field);
        return this;
    }

    /**
     * Returns name of the GraphQL type
     */
    public DeleteContentsPayloadProjection typename() {
        return typename(null);
    }

    /**
     * Returns name of the GraphQL type
     */
    public DeleteContentsPayloadProjection typename(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("__typename").alias(alias);
        add$(field);
        return this;
    }

    @Override
    public DeleteContentsPayloadProjection deepCopy$() {
        // deepCopy$ relies on the copy constructor, which copies only through the superclass.
        return new DeleteContentsPayloadProjection(this);
    }

    /**
     * Use to check if this response projection is equal to another response projection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeleteContentsPayloadProjection that = (DeleteContentsPayloadProjection) o;
        // Compares through the inherited fields only. The getClass check keeps subclass instances
        // from matching.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
