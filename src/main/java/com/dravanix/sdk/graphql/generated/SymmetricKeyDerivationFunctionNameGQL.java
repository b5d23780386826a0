/*
 * Lists PBKDF2 as the only function name; toString returns the stored graphqlName, here "PBKDF2".
 */
package com.dravanix.sdk.graphql.generated;

public enum SymmetricKeyDerivationFunctionNameGQL {

    PBKDF2("PBKDF2");

    private final String graphqlName;

    SymmetricKeyDerivationFunctionNameGQL(String graphqlName) {
        this.graphqlName = graphqlName;
    }

    @Override
    public String toString() {
        return graphqlName;
    }
}
