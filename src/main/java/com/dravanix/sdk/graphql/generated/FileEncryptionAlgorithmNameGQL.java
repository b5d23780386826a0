/*
 * Names the file encryption algorithm, with AES_GCM the only value; toString yields the schema
 * string.
 */
package com.dravanix.sdk.graphql.generated;

public enum FileEncryptionAlgorithmNameGQL {
    AES_GCM("AES_GCM");

    private final String graphqlName;

    FileEncryptionAlgorithmNameGQL(String graphqlName) {
        this.graphqlName = graphqlName;
    }

    @Override
    public String toString() {
        return graphqlName;
    }
}
