/*
 * Builds the selection of a private key's encryption parameters in a GraphQL response. Each
 * selector appends one scalar field, optionally under an alias, to the inherited field list and
 * returns this so calls chain. all$ selects format, initializationVector and __typename together;
 * none of these has sub-fields, so maxDepth does not change what is added. Copies go through the
 * copy constructor, and equality looks only at the selected fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PrivateKeyEncryptionParametersProjection extends GraphQLResponseProjection {
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();
    public PrivateKeyEncryptionParametersProjection() {

    }

    public PrivateKeyEncryptionParametersProjection(PrivateKeyEncryptionParametersProjection base) {
        super(base);
    }

    public PrivateKeyEncryptionParametersProjection(List<PrivateKeyEncryptionParametersProjection> projections) {
        super(projections);
    }

    public PrivateKeyEncryptionParametersProjection all$() {
        // Uses a default depth of 10, as the other projections here do.
        return all$(10);
    }

    public PrivateKeyEncryptionParametersProjection all$(int maxDepth) {
        format();
        initializationVector();
        // __typename is the GraphQL meta-field that returns the name of the object's type.
        typename();
        return this;
    }

    public PrivateKeyEncryptionParametersProjection format() {
        // The overload without an alias forwards null as the alias.
        return format(null);
    }

    public PrivateKeyEncryptionParametersProjection format(String alias) {
        add$(new GraphQLResponseField("format").alias(alias));
        return this;
    }

    public PrivateKeyEncryptionParametersProjection initializationVector() {
        return initializationVector(null);
    }

    public PrivateKeyEncryptionParametersProjection initializationVector(String alias) {
        add$(new GraphQLResponseField("initializationVector").alias(alias));
        return this;
    }

    public PrivateKeyEncryptionParametersProjection typename() {
        return typename(null);
    }

    public PrivateKeyEncryptionParametersProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }


    @Override
    public PrivateKeyEncryptionParametersProjection deepCopy$() {
        // Builds the copy from this instance through the base-class copy constructor.
        return new PrivateKeyEncryptionParametersProjection(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PrivateKeyEncryptionParametersProjection that = (PrivateKeyEncryptionParametersProjection) o;
        // Compares only the inherited fields collection, so two projections that selected the same
        // fields are equal.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
