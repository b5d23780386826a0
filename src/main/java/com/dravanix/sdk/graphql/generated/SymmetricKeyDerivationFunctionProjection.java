/*
 * Builds the selection of response fields for a key derivation function object, with one chainable
 * method per field. Each field method, with or without an alias, calls add$ with a
 * GraphQLResponseField and returns this, so calls chain and fields are added in call order. all$
 * selects name, hash and __typename together. deepCopy$ makes a new projection through the copy
 * constructor, and equals and hashCode compare only the inherited fields collection.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SymmetricKeyDerivationFunctionProjection extends GraphQLResponseProjection {

    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public SymmetricKeyDerivationFunctionProjection() {
    }

    public SymmetricKeyDerivationFunctionProjection(SymmetricKeyDerivationFunctionProjection projection) {
        super(projection);
    }

    public SymmetricKeyDerivationFunctionProjection(List<SymmetricKeyDerivationFunctionProjection> projections) {
        super(projections);
    }

    public SymmetricKeyDerivationFunctionProjection all$() {
        // The no-argument form forwards a fixed depth of 10.
        return all$(10);
    }

    public SymmetricKeyDerivationFunctionProjection all$(int maxDepth) {
        name();
        hash();
        typename();
        return this;
    }

    public SymmetricKeyDerivationFunctionProjection name() {
        // Passing null as the alias lets one method body serve both the plain and the aliased
        // selection.
        return name(null);
    }

    public SymmetricKeyDerivationFunctionProjection name(String alias) {
        add$(new GraphQLResponseField("name").alias(alias));
        return this;
    }


    public SymmetricKeyDerivationFunctionProjection hash() {
        return hash(null);
    }

    public SymmetricKeyDerivationFunctionProjection hash(String alias) {
        add$(new GraphQLResponseField("hash").alias(alias));
        return this;
    }


    public SymmetricKeyDerivationFunctionProjection typename() {
        return typename(null);
    }

    public SymmetricKeyDerivationFunctionProjection typename(String alias) {
        // __typename is the GraphQL meta-field that names the concrete type of the returned
        // object.
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public SymmetricKeyDerivationFunctionProjection deepCopy$() {
        return new SymmetricKeyDerivationFunctionProjection(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        SymmetricKeyDerivationFunctionProjection that = (SymmetricKeyDerivationFunctionProjection) o;
 
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
