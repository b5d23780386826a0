/*
 * Tells whether a dataroom content item is a file or a folder; toString returns the schema name,
 * identical to the constant name.
 */
package com.dravanix.sdk.graphql.generated;

@SuppressWarnings("unused")
public enum DataroomContentTypeGQL {
    FILE("FILE"),
    FOLDER("FOLDER")
    ;

    private final String graphqlName;

    DataroomContentTypeGQL(String graphqlName) {
        this.graphqlName = graphqlName;
    }

    @Override
    public String toString() {
        return graphqlName;
    }

}
