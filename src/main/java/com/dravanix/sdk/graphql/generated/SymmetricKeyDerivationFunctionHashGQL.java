/*
 * Lists the hash functions a key derivation function may use, which here is only SHA_512. toString
 * returns its GraphQL name.
 */
package com.dravanix.sdk.graphql.generated;

public enum SymmetricKeyDerivationFunctionHashGQL {
    SHA_512("SHA_512");

    private final String graphqlName;

    SymmetricKeyDerivationFunctionHashGQL(String in) {
        this.graphqlName = in;
    }

    @Override
    public String toString() {
        return graphqlName;
    }
}
