/*
 * Lists the two upload strategies a request can name; toString returns the GraphQL name, identical
 * here to each constant's Java name.
 */
package com.dravanix.sdk.graphql.generated;

public enum UploadStrategyGQL {
    VERSIONING("VERSIONING"),

    KEEP_BOTH("KEEP_BOTH");

    private final String graphqlName;

    UploadStrategyGQL(String graphqlName) {
        this.graphqlName = graphqlName;
    }

    @Override
    public String toString() {
        return graphqlName;
    }
}
