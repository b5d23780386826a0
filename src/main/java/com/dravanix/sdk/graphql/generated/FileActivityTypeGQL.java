/*
 * Lists the kinds of file activity the API reports, each constant carrying the exact string the
 * GraphQL schema uses for it.
 */
package com.dravanix.sdk.graphql.generated;

public enum FileActivityTypeGQL{
    UPLOAD("UPLOAD"),
    DOWNLOAD("DOWNLOAD"),
    VERSION_DOWNLOAD("VERSION_DOWNLOAD"),
    VIEW("VIEW"),
    EDIT("EDIT"),
    DELETE("DELETE"),
    ITEM_RESTORED("ITEM_RESTORED"),
    CLASSIFICATION_SET("CLASSIFICATION_SET"),
    CLASSIFICATION_CHANGED("CLASSIFICATION_CHANGED"),
    CLASSIFICATION_DELETED("CLASSIFICATION_DELETED"),
    STATUS_SET("STATUS_SET"),
    STATUS_CHANGED("STATUS_CHANGED"),
    STATUS_REMOVED("STATUS_REMOVED"),;
    /**
     * Kept apart from name() and returned by toString, so request building sees the schema string;
     * each one equals its constant's name.
     */
    private final String graphqlName;

    FileActivityTypeGQL(String graphqlName) {
        this.graphqlName = graphqlName;
    }

    @Override
    public String toString() {
        return graphqlName;
    }
}
