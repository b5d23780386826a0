/*
 * Lists the allowed private-key encryption algorithms. Each constant carries its GraphQL name,
 * which toString returns, so AES_GCM prints as "AES_GCM".
 */
package com.dravanix.sdk.graphql.generated;

/**
 * Encryption algorithm used to protect private key
 */
public enum PrivateKeyEncryptionAlgorithmGQL {

    AES_GCM("AES_GCM");

    private final String graphqlName;

    PrivateKeyEncryptionAlgorithmGQL(String graphqlName) {
        this.graphqlName = graphqlName;
    }

    @Override
    public java.lang.String toString() {
        return graphqlName;
    }

}
