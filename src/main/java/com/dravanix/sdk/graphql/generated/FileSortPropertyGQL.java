/*
 * Lists the properties a file list can be sorted by; toString returns the stored GraphQL name,
 * which matches each constant's own name.
 */
package com.dravanix.sdk.graphql.generated;

public enum FileSortPropertyGQL {
    ID("ID"),
    SHARED_AT("SHARED_AT"),
    NAME("NAME"),
    SIZE("SIZE"),
    SHARER("SHARER"),
    STATUS("STATUS"),
    ;

    private final String graphqlName;
    FileSortPropertyGQL(String graphqlName) {
        this.graphqlName = graphqlName;
    }

    @Override
    public String toString() {
        return this.graphqlName;
    }
}
