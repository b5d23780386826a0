/*
 * Holds the encrypted private key bytes with the IV and salt needed to decrypt them.
 */
package com.dravanix.sdk.base.model.graphql.secuPassV3;

public record EncryptedPrivateKey(byte[] privateKeyBytes, byte[] ivBytes, byte[] salt) {

}
