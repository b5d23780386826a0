/*
 * Builds the selection set of a GraphQL query for a SecuPassX object, naming the fields the server
 * should return. Each selector appends a GraphQLResponseField through the inherited add$ and
 * returns this, so calls chain. secuPass and secuPassV2 take nested projections that select their
 * own subfields. all$ selects everything and uses a per-instance counter map to stop nesting once
 * a depth budget runs out.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SecuPassXProjection extends GraphQLResponseProjection {

    /**
     * Counts, for each nested field key, how many times all$ on this instance has expanded that
     * field. It starts empty and is never reset, so repeated all$ calls on one instance see
     * growing counts.
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public SecuPassXProjection() {
    }

    public SecuPassXProjection(SecuPassXProjection projection) {
        super(projection);
    }

    public SecuPassXProjection(List<SecuPassXProjection> projections) {
        super(projections);
    }

    public SecuPassXProjection all$() {
        return all$(10);
    }

    /**
     * Each nested field is expanded only while its count is at most maxDepth, and the remaining
     * budget is passed down to the child. Example: all$() on a fresh instance gives maxDepth 10;
     * the count 0 <= 10 becomes 1 and the child gets all$(9). A negative maxDepth skips both
     * nested fields and selects only __typename.
     */
    public SecuPassXProjection all$(int maxDepth) {
        if (projectionDepthOnFields.getOrDefault("SecuPassXProjection.SecuPassProjection.secuPass", 0) <= maxDepth) { projectionDepthOnFields.put("SecuPassXProjection.SecuPassProjection.secuPass", projectionDepthOnFields.getOrDefault("SecuPassXProjection.SecuPassProjection.secuPass", 0) + 1); this.secuPass(new SecuPassProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("SecuPassXProjection.SecuPassProjection.secuPass", 0))); }
        if (projectionDepthOnFields.getOrDefault("SecuPassXProjection.SecuPassV2Projection.secuPassV2", 0) <= maxDepth) { projectionDepthOnFields.put("SecuPassXProjection.SecuPassV2Projection.secuPassV2", projectionDepthOnFields.getOrDefault("SecuPassXProjection.SecuPassV2Projection.secuPassV2", 0) + 1); this.secuPassV2(new SecuPassV2Projection().all$(maxDepth - projectionDepthOnFields.getOrDefault("SecuPassXProjection.SecuPassV2Projection.secuPassV2", 0))); }
        typename();
        return this;
    }

    public SecuPassXProjection secuPass(SecuPassProjection subProjection) {
        return secuPass(null, subProjection);
    }

    public SecuPassXProjection secuPass(String alias, SecuPassProjection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("secuPass")
            .alias(alias)
            .projection(subProjection);
        add$(field);
        return this;
    }

    public SecuPassXProjection secuPassV2(SecuPassV2Projection subProjection) {
        return secuPassV2(null, subProjection);
    }

    public SecuPassXProjection secuPassV2(String alias, SecuPassV2Projection subProjection) {
        GraphQLResponseField field = new GraphQLResponseField("secuPassV2")
            .alias(alias)
            .projection(subProjection);
        add$(field);
        return this;
    }

    public SecuPassXProjection typename() {
        return typename(null);
    }

    public SecuPassXProjection typename(String alias) {
        GraphQLResponseField field = new GraphQLResponseField("__typename").alias(alias);
        add$(field);
        return this;
    }

    @Override
    public SecuPassXProjection deepCopy$() {
        return new SecuPassXProjection(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SecuPassXProjection that = (SecuPassXProjection) o;
        return Objects.equals(this.fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
