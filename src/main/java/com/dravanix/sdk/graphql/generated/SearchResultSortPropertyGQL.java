/*
 * Lists the properties that search results can be sorted by. Each constant stores its GraphQL
 * name, here always identical to the constant's name, and toString returns that stored name
 * instead of relying on name().
 */
package com.dravanix.sdk.graphql.generated;

/**
 * Sort property.
 */
public enum SearchResultSortPropertyGQL {
    /**
     * Sort search results by ID property.
     */
    ID("ID"),

    /**
     * Sort search results by NAME property.
     */
    NAME("NAME"),

    /**
     * Sort search results by SIZE property.
     */
    SIZE("SIZE"),

    /**
     * Sort search results by SHARER property.
     */
    SHARER("SHARER"),

    /**
     * Sort search results by LAST_MODIFIED property.
     */
    LAST_MODIFIED("LAST_MODIFIED");

    private final String graphqlName;

    SearchResultSortPropertyGQL(String graphqlName) {
        this.graphqlName = graphqlName;
    }

    @Override
    public String toString() {
        return graphqlName;
    }
}
