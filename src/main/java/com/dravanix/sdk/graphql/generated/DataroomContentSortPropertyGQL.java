/*
 * Lists the properties that dataroom content can be sorted by. toString returns each constant's
 * schema name, which here is identical to the constant's own name.
 */
package com.dravanix.sdk.graphql.generated;

@SuppressWarnings("unused")
public enum DataroomContentSortPropertyGQL {
    ID("ID"),
    SHARED_AT("SHARED_AT"),
    NAME("NAME"),
    SIZE("SIZE"),
    SHARER("SHARER"),
    STATUS("STATUS"),
    LAST_MODIFIED("LAST_MODIFIED"),
    ACCESSIBLE_SINCE("ACCESSIBLE_SINCE")
    ;

    private final String graphqlName;

    DataroomContentSortPropertyGQL(String graphqlName) {
        this.graphqlName = graphqlName;
    }

    @Override
    public String toString() {
        return graphqlName;
    }

}
