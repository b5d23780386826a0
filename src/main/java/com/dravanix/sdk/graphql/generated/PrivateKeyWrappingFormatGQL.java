/*
 * Lists the private key wrapping formats; each constant carries the schema name that toString
 * returns, here PKCS8.
 */
package com.dravanix.sdk.graphql.generated;

public enum PrivateKeyWrappingFormatGQL {
    PKCS8("PKCS8");

    private final String graphqlName;

    PrivateKeyWrappingFormatGQL(final String graphqlName) {
        this.graphqlName = graphqlName;
    }

    @Override
    public String toString() {
        return graphqlName;
    }
}
