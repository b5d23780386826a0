/*
 * Lists the two sort directions, each carrying the exact name used in GraphQL, which toString
 * returns.
 */
package com.dravanix.sdk.graphql.generated;

public enum SortDirectionGQL {
    ASC("ASC"),
    DESC("DESC");

    private final String graphqlName;

    SortDirectionGQL(String in) {
        this.graphqlName = in;
    }

    @Override
    public String toString() {
        return graphqlName;
    }
}
