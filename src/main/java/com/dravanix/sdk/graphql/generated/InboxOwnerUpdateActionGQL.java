/*
 * Two update actions; toString returns the stored GraphQL name, which here matches the constant
 * name, so ADD prints "ADD".
 */
package com.dravanix.sdk.graphql.generated;

/**
 * The action to perform when updating inbox owners.
 */
public enum InboxOwnerUpdateActionGQL {

    ADD("ADD"),

    REMOVE("REMOVE");

    private final String graphqlName;

    InboxOwnerUpdateActionGQL(String graphqlName) {
        this.graphqlName = graphqlName;
    }

    @Override
    public String toString() {
        return graphqlName;
    }

}
