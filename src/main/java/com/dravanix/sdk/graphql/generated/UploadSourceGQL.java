/*
 * Lists the upload sources a request can name; toString returns the GraphQL name, which here
 * equals each constant's Java name.
 */
package com.dravanix.sdk.graphql.generated;

public enum UploadSourceGQL {
    UPLOAD("UPLOAD"),

    PREVIEW_EDIT("PREVIEW_EDIT");

    private final String graphqlName;

    UploadSourceGQL(String graphqlName) {
        this.graphqlName = graphqlName;
    }

    @Override
    public String toString() {
        return graphqlName;
    }
}
