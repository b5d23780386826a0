/*
 * Selects which fields of a key-pair generation algorithm a GraphQL query returns. Each field
 * method appends one response field (name, modulusLength, hash or __typename) to the inherited
 * collection and returns this instance for chaining. all$ selects them all at once. deepCopy$,
 * equals and hashCode work only from that selection.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class KeyPairGenerationAlgorithmProjection extends GraphQLResponseProjection {

    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public KeyPairGenerationAlgorithmProjection() {
    }

    public KeyPairGenerationAlgorithmProjection(KeyPairGenerationAlgorithmProjection projection) {
        super(projection);
    }

    public KeyPairGenerationAlgorithmProjection(List<KeyPairGenerationAlgorithmProjection> projections) {
        super(projections);
    }

    /**
     * Uses a default depth of 10, as the other projections here do.
     */
    public KeyPairGenerationAlgorithmProjection all$() {
        return all$(10);
    }

    /**
     * Appends name, modulusLength, hash and __typename in that order. All four are leaf fields
     * without sub-projections.
     */
    public KeyPairGenerationAlgorithmProjection all$(int maxDepth) {
        name();
        modulusLength();
        hash();
        typename();
        return this;
    }

    /**
     * The parameterless field methods in this class forward a null alias to their aliased
     * overloads.
     */
    public KeyPairGenerationAlgorithmProjection name() {
        return name(null);
    }

    public KeyPairGenerationAlgorithmProjection name(String alias) {
        add$(new GraphQLResponseField("name").alias(alias));
        return this;
    }

    public KeyPairGenerationAlgorithmProjection modulusLength() {
        return modulusLength(null);
    }

    public KeyPairGenerationAlgorithmProjection modulusLength(String alias) {
        add$(new GraphQLResponseField("modulusLength").alias(alias));
        return this;
    }

    public KeyPairGenerationAlgorithmProjection hash() {
        return hash(null);
    }

    public KeyPairGenerationAlgorithmProjection hash(String alias) {
        add$(new GraphQLResponseField("hash").alias(alias));
        return this;
    }

    public KeyPairGenerationAlgorithmProjection typename() {
        return typename(null);
    }

    public KeyPairGenerationAlgorithmProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    /**
     * Returns a new instance built by the copy constructor from this one, keeping the declared
     * type KeyPairGenerationAlgorithmProjection.
     */
    @Override
    public KeyPairGenerationAlgorithmProjection deepCopy$() {
        return new KeyPairGenerationAlgorithmProjection(this);
    }

    /**
     * Equality ignores projectionDepthOnFields and looks only at the inherited selected fields;
     * hashCode uses the same value.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        KeyPairGenerationAlgorithmProjection that = (KeyPairGenerationAlgorithmProjection) obj;
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
