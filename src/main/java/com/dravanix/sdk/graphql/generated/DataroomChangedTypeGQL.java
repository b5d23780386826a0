/*
 * Lists dataroom change kinds; each constant keeps its GraphQL name, which toString returns
 * instead of the Java constant name.
 */
package com.dravanix.sdk.graphql.generated;

/*
 * Enum class for "DataroomChangedTypeGQL" type
 */
public enum DataroomChangedTypeGQL {

    RENAME("RENAME");

    private final String graphqlName;

    DataroomChangedTypeGQL(String graphqlNameValue) {
        graphqlName = graphqlNameValue;
    }

    @Override
    public String toString() {
        return graphqlName;
    }

}
