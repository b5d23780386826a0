/*
 * Collects which group-property fields a GraphQL query should return, by adding
 * GraphQLResponseField entries to the fields collection inherited from GraphQLResponseProjection
 * and returning this for chaining. all$ selects name, value and __typename. maxDepth has no effect
 * because nothing here is nested. deepCopy$ copies the selection through the copy constructor, and
 * equals and hashCode depend only on the selected fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings({"DanglingJavadoc", "unused"})
public class GroupPropertyProjection extends GraphQLResponseProjection {

    // Never read or written by the methods below.
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public GroupPropertyProjection() {
    }

    public GroupPropertyProjection(GroupPropertyProjection projection) {
        // The base constructor takes over the other projection's selected fields.
        super(projection);
    }

    public GroupPropertyProjection(List<GroupPropertyProjection> projections) {
        super(projections);
    }

    /**
     * Includes all fields in specified depth
     *
     * @return GroupPropertyProjection
     */
    public GroupPropertyProjection all$() {
        // A depth of 10 is passed but changes nothing for this flat type.
        return all$(10);
    }

    /**
     * Includes all fields in specified depth
     *
     * @param maxDepth - Limits the depth of recursive fields, for example Organization inside Organization inside Organization and so on
     * @return GroupPropertyProjection
     */
    public GroupPropertyProjection all$(int maxDepth) {
        // All three fields are scalar, so each call selects them with no depth check.
        name();
        value();
        typename();
        return this;
    }

    /**
     * Name of group property
     *
     * @return GroupPropertyProjection
     */
    public GroupPropertyProjection name() {
        // A null alias leaves the field without a custom alias.
        return name(null);
    }

    /**
     * Name of group property
     *
     * @param alias - optional custom field alias
     * @return GroupPropertyProjection
     */
    public GroupPropertyProjection name(String alias) {
        // Adds one field entry for name and returns this.
        add$(new GraphQLResponseField("name").alias(alias));
        return this;
    }

    /**
     * Value of group property
     *
     * @return GroupPropertyProjection
     */
    public GroupPropertyProjection value() {
        return value(null);
    }

    /**
     * Value of group property
     *
     * @param alias - optional custom field alias
     * @return GroupPropertyProjection
     */
    public GroupPropertyProjection value(String alias) {
        // Adds one field entry for value and returns this.
        add$(new GraphQLResponseField("value").alias(alias));
        return this;
    }

    /**
     * @return GroupPropertyProjection
     */
    public GroupPropertyProjection typename() {
        return typename(null);
    }

    /**
     * @param alias - optional custom field alias
     * @return GroupPropertyProjection
     */
    public GroupPropertyProjection typename(String alias) {
        // The GraphQL meta-field is named with a leading double underscore, unlike the method.
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public GroupPropertyProjection deepCopy$() {
        // The copy keeps the fields, and its depth map starts empty.
        return new GroupPropertyProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GroupPropertyProjection that = (GroupPropertyProjection) obj;
        // Two projections are equal when their inherited fields are equal, whatever their depth
        // maps hold.
        return Objects.equals(this.fields, that.fields);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the fields.
        return Objects.hash(this.fields);
    }
}
