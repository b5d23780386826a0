/*
 * Reasons an access change can carry; toString returns each constant's schema name instead of
 * relying on name().
 */
package com.dravanix.sdk.graphql.generated;

public enum AccessToDataroomChangedTypeGQL {
    GRANTED("GRANTED"),
    REVOKED("REVOKED");

    private final String graphqlName;

    AccessToDataroomChangedTypeGQL(String graphqlName) {
        this.graphqlName = graphqlName;
    }

    @Override
    public String toString() {
        return graphqlName;
    }
}
