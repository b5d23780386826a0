/*
 * Carries a public key with its hash, a private key, or both; Lombok generates accessors and an
 * all-field constructor.
 */
package com.dravanix.sdk.base.model;

import java.security.PrivateKey;
import java.security.PublicKey;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

@Data
@AllArgsConstructor
public class DRAVANIXKeyPair {
    private PublicKey publicKey;
    private String publicKeyHash;
    private PrivateKey privateKey;

    /**
     * The private key stays null; Lombok rejects null arguments with a NullPointerException.
     */
    public DRAVANIXKeyPair(@NonNull PublicKey publicKey, @NonNull String publicKeyHash) {
        this.publicKey = publicKey;
        this.publicKeyHash = publicKeyHash;
    }

    /**
     * The public key and its hash stay null.
     */
    public DRAVANIXKeyPair(@NonNull PrivateKey privateKey) {
        this.privateKey = privateKey;
    }
}
