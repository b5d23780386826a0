/*
 * Selects which encryption-setting fields a GraphQL query returns. Each method appends one
 * response field, with an optional alias, to the inherited list and returns this for chaining.
 * all$ picks algorithm, chunkSize and __typename.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("unused")
public class RegisterFileV2EncryptionProjection extends GraphQLResponseProjection {

    /**
     * Stores projection depth for we can check overflow for self nested classes
     */
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public RegisterFileV2EncryptionProjection() {
    }

    public RegisterFileV2EncryptionProjection(RegisterFileV2EncryptionProjection projection) {
        super(projection);
    }

    public RegisterFileV2EncryptionProjection(List<RegisterFileV2EncryptionProjection> projections) {
        super(projections);
    }

    public RegisterFileV2EncryptionProjection all$() {
        return all$(10);
    }

    public RegisterFileV2EncryptionProjection all$(int maxDepth) {
        // Both fields are scalars, so neither needs a nested sub-selection.
        algorithm();
        chunkSize();
        // Adds __typename so that the response reports its concrete type.
        typename();
        return this;
    }

    public RegisterFileV2EncryptionProjection algorithm() {
        // Passing null requests the field under its own name, with no alias.
        return algorithm(null);
    }

    public RegisterFileV2EncryptionProjection algorithm(String alias) {
        add$(new GraphQLResponseField("algorithm").alias(alias));
        return this;
    }

    public RegisterFileV2EncryptionProjection chunkSize() {
        return chunkSize(null);
    }

    public RegisterFileV2EncryptionProjection chunkSize(String alias) {
        add$(new GraphQLResponseField("chunkSize").alias(alias));
        return this;
    }

    public RegisterFileV2EncryptionProjection typename() {
        return typename(null);
    }

    public RegisterFileV2EncryptionProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public RegisterFileV2EncryptionProjection deepCopy$() {
        // The copy takes the inherited selection, and its field initializer gives it a fresh,
        // empty depth map.
        return new RegisterFileV2EncryptionProjection(this);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RegisterFileV2EncryptionProjection that = (RegisterFileV2EncryptionProjection) o;
        // Equality rests only on the inherited field list.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
