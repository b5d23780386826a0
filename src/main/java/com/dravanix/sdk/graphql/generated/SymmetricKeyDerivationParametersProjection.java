/*
 * Selects which fields of a key derivation parameters object a GraphQL response should return.
 * Each field method calls add$ with a GraphQLResponseField for salt, iterations or __typename,
 * optionally aliased, and returns this so calls can be chained. all$ adds all three in that order.
 * The copy constructor backs deepCopy$, the list constructor passes several projections to the
 * parent, and equality rests only on the inherited fields collection.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SymmetricKeyDerivationParametersProjection extends GraphQLResponseProjection {

    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public SymmetricKeyDerivationParametersProjection() {
    }

    public SymmetricKeyDerivationParametersProjection(SymmetricKeyDerivationParametersProjection projection) {
        super(projection);
    }

    public SymmetricKeyDerivationParametersProjection(List<SymmetricKeyDerivationParametersProjection> projections) {
        super(projections);
    }

    public SymmetricKeyDerivationParametersProjection all$() {
        // Supplies a depth of 10 before selecting every field.
        return all$(10);
    }

    public SymmetricKeyDerivationParametersProjection all$(int maxDepth) {
        salt();
        iterations();
        typename();
        return this;
    }

    public SymmetricKeyDerivationParametersProjection salt() {
        return salt(null);
    }

    public SymmetricKeyDerivationParametersProjection salt(String alias) {
        // The alias is set on the GraphQLResponseField itself; the no-argument salt() passes null
        // for it.
        add$(new GraphQLResponseField("salt").alias(alias));
        return this;
    }


    public SymmetricKeyDerivationParametersProjection iterations() {
        return iterations(null);
    }

    public SymmetricKeyDerivationParametersProjection iterations(String alias) {
        add$(new GraphQLResponseField("iterations").alias(alias));
        return this;
    }


    public SymmetricKeyDerivationParametersProjection typename() {
        return typename(null);
    }

    public SymmetricKeyDerivationParametersProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public SymmetricKeyDerivationParametersProjection deepCopy$() {
        return new SymmetricKeyDerivationParametersProjection(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        SymmetricKeyDerivationParametersProjection that = (SymmetricKeyDerivationParametersProjection) o;
 
        // Only the selected fields decide equality and hashing. The getClass() check keeps a
        // projection of another type from ever matching.
        return Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
