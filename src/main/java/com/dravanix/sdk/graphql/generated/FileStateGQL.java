/*
 * Lists the states a file can be in; toString returns the stored GraphQL name, which matches each
 * constant's own name.
 */
package com.dravanix.sdk.graphql.generated;

public enum FileStateGQL {
    INTENDED_FOR_SHARING("INTENDED_FOR_SHARING"),
    UPLOADED("UPLOADED"),
    SHARED("SHARED"),
    ACCESSIBLE("ACCESSIBLE"),
    ;

    private final String graphqlName;
    FileStateGQL(String graphqlName) {
        this.graphqlName = graphqlName;
    }

    @Override
    public String toString() {
        return this.graphqlName;
    }
}
