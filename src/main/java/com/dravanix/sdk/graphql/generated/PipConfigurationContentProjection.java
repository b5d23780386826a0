/*
 * Builds the set of fields that a GraphQL query requests on the PipConfigurationContent type. Each
 * selector wraps its field name in a GraphQLResponseField, adds it through the inherited add$, and
 * returns this so calls can be chained. groupProperties also attaches a GroupPropertyProjection
 * that chooses the nested fields. all$ selects everything and uses projectionDepthOnFields to
 * limit how deep nested projections expand. equals and hashCode look only at the inherited fields
 * collection.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PipConfigurationContentProjection extends GraphQLResponseProjection {

    /**
     * Counts, for each nested-field key, how many times all$ has expanded that field on this
     * instance. Every constructor starts it empty, copies included.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    /**
     * Creates new projection for type `PipConfigurationContent`
     */
    public PipConfigurationContentProjection() {
    }

    /**
     * The parent constructor copies the selected fields, but the depth counter on the new instance
     * starts empty.
     */
    public PipConfigurationContentProjection(PipConfigurationContentProjection projection) {
        super(projection);
    }

    public PipConfigurationContentProjection(List<PipConfigurationContentProjection> projections) {
        super(projections);
    }

    /**
     * Select all available scalar fields and apply all subprojections up to level 10
     *
     * @return this projection
     */
    public PipConfigurationContentProjection all$() {
        // Delegates with a maximum depth of 10.
        return all$(10);
    }

    /**
     * Select all available scalar fields and apply all subprojections up to given level
     *
     * @param maxDepth level of subprojections to apply in case it forms a loop in the graph
     * @return this projection
     */
    public PipConfigurationContentProjection all$(int maxDepth) {
        amplitudeEnvironment();
        amplitudeApiKey();
        amplitudeUrl();
        pipEnabled();
        // The counter grows on every all$ call, and the nested depth shrinks to match. First
        // all$(10): the count is 0, which is at most 10, so it becomes 1 and the nested projection
        // gets all$(9). A second all$(10) moves the count to 2, calls all$(8), and adds
        // groupProperties again. When the count reaches 11, the field is skipped.
        if(projectionDepthOnFields.getOrDefault("PipConfigurationContentProjection.GroupPropertyProjection.groupProperties", 0) <= maxDepth) {
            projectionDepthOnFields.put("PipConfigurationContentProjection.GroupPropertyProjection.groupProperties", projectionDepthOnFields.getOrDefault("PipConfigurationContentProjection.GroupPropertyProjection.groupProperties", 0) + 1);
            groupProperties(new GroupPropertyProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("PipConfigurationContentProjection.GroupPropertyProjection.groupProperties", 0)));
        }
        // Requests __typename so the response names its concrete GraphQL type.
        typename();
        return this;
    }

    /**
     * Passes a null alias; every no-argument selector below does the same.
     */
    public PipConfigurationContentProjection amplitudeEnvironment() {
        return amplitudeEnvironment(null);
    }

    public PipConfigurationContentProjection amplitudeEnvironment(String alias) {
        add$(new GraphQLResponseField("amplitudeEnvironment").alias(alias));
        return this;
    }

    public PipConfigurationContentProjection amplitudeApiKey() {
        return amplitudeApiKey(null);
    }

    public PipConfigurationContentProjection amplitudeApiKey(String alias) {
        add$(new GraphQLResponseField("amplitudeApiKey").alias(alias));
        return this;
    }

    public PipConfigurationContentProjection amplitudeUrl() {
        return amplitudeUrl(null);
    }

    public PipConfigurationContentProjection amplitudeUrl(String alias) {
        add$(new GraphQLResponseField("amplitudeUrl").alias(alias));
        return this;
    }

    public PipConfigurationContentProjection pipEnabled() {
        return pipEnabled(null);
    }

    public PipConfigurationContentProjection pipEnabled(String alias) {
        add$(new GraphQLResponseField("pipEnabled").alias(alias));
        return this;
    }

    public PipConfigurationContentProjection groupProperties(GroupPropertyProjection subProjection) {
        return groupProperties(null, subProjection);
    }

    /**
     * The sub-projection is attached to the field, so the query asks for groupProperties together
     * with whatever nested fields the sub-projection has selected.
     */
    public PipConfigurationContentProjection groupProperties(String alias, GroupPropertyProjection subProjection) {
        add$(new GraphQLResponseField("groupProperties").alias(alias).projection(subProjection));
        return this;
    }

    public PipConfigurationContentProjection typename() {
        return typename(null);
    }

    public PipConfigurationContentProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }
    /**
     * The copy goes through the copy constructor, so it keeps the selected fields but gets a fresh
     * depth counter.
     */
    @Override
    public PipConfigurationContentProjection deepCopy$() {
        return new PipConfigurationContentProjection(this);
    }

    /**
     * Equality rests only on the selected fields. Two projections that select the same fields are
     * equal even when their depth counters differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PipConfigurationContentProjection that = (PipConfigurationContentProjection) obj;
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
