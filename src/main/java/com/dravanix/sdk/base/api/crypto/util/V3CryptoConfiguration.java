/*
 * Bundles every algorithm and size choice for one V3 operation; CryptoUtilV3 reads it to pick
 * ciphers, IV length, key length and chunking. The two short constructors cover its two uses. One
 * encrypts file content with fixed RSA-OAEP and AES-GCM defaults. The other derives a key from a
 * SecuPass password, leaving the file fields empty and chunking off. The helper methods derive
 * per-chunk content sizes from the algorithm's overhead.
 */
package com.dravanix.sdk.base.api.crypto.util;

import com.dravanix.sdk.base.api.Constants;

import org.apache.commons.lang3.NotImplementedException;

public record V3CryptoConfiguration(
        boolean encrypted,
        SupportedAlgorithms.SupportedAsymmetricAlgorithm secuPassAlgorithm,
        SupportedAlgorithms.SupportedAsymmetricCipher secuPassCipher,
        SupportedAlgorithms.SupportedSymmetricAlgorithm fileAlgorithm,
        SupportedAlgorithms.SupportedSymmetricAlgorithm privateKeyEncryptionAlgorithm,
        int fileBlockSize,
        int fileEncryptionKeyLength,
        boolean isChunked,
        /* Nullable */ Integer chunkSize,
        SupportedAlgorithms.SupportedPasswordGenerationAlgorithm secuPassDerivationFunction,
        int secuPassKeyDerivationIterations
) {

    /**
     * Fixed file defaults: fileBlockSize 12, which becomes the IV length, and
     * fileEncryptionKeyLength 256, with no password derivation settings.
     */
    public V3CryptoConfiguration(
            final boolean encrypted,
            final boolean isChunked,
            final Integer chunkSize
    ) {
        this(
                encrypted,
                SupportedAlgorithms.SupportedAsymmetricAlgorithm.RSA_OAEP,
                SupportedAlgorithms.SupportedAsymmetricCipher.RSA_NONE_OAEP_SHA512_MGF1PADDING,
                SupportedAlgorithms.SupportedSymmetricAlgorithm.AES_GCM,
                SupportedAlgorithms.SupportedSymmetricAlgorithm.AES_GCM,
                12,
                256,
                isChunked,
                chunkSize,
                null,
                0
        );
    }

    /**
     * encrypted is false, so bytesAddedToEncryptionDataByAlgorithm returns 0 without switching on
     * the null fileAlgorithm.
     */
    public V3CryptoConfiguration(
            final SupportedAlgorithms.SupportedSymmetricAlgorithm privateKeyEncryptionAlgorithm,
            final SupportedAlgorithms.SupportedPasswordGenerationAlgorithm secuPassDerivationFunction,
            final int secuPassKeyDerivationIterations
    ) {
        this(
                false,
                null,
                null,
                null,
                privateKeyEncryptionAlgorithm,
                0,
                0,
                false,
                Integer.MAX_VALUE, // no chunking!
                secuPassDerivationFunction,
                secuPassKeyDerivationIterations
        );
    }

    public static boolean shouldUploadChunked(final boolean isChunked) {
        return isChunked;
    }

    /**
     * Content bytes per chunk once the encryption overhead is subtracted; for example, chunkSize
     * 1048576 with encrypted AES_GCM gives 1048560. chunkSize is unboxed here, so it must be
     * non-null.
     */
    public int getChunkSizeForReading() {
        return chunkSize - bytesAddedToEncryptionDataByAlgorithm();
    }

    public int bytesAddedToEncryptionDataByAlgorithm() {
        if (!encrypted) {
            return 0;
        }
        return switch (fileAlgorithm) {
            // The 16-byte GCM authentication tag added to each encrypted unit.
            case AES_GCM -> Constants.Crypto.V3.CRYPTO_OVERHEAD_BYTES;
            case AES -> throw new NotImplementedException(
                    "Calculating the expected encrypted size for AES should not be required"
            );
        };
    }

}
