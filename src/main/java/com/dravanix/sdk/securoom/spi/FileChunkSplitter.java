/*
 * Reads an upload's source stream in fixed-size pieces, encrypts each piece with a freshly
 * generated IV, and returns it as a `FileChunk` tagged with its offset. Callers call `next()`
 * repeatedly until it returns empty. Between calls the splitter keeps the position in the shared
 * source stream, the running offset and a `hasNext` flag. The source stream is closed once it is
 * exhausted or a read fails. `calculateTotalChunks` predicts, from the file size alone, how many
 * chunks `next()` will produce.
 */
package com.dravanix.sdk.securoom.spi;

import com.dravanix.sdk.base.api.EncryptionFacadeV3;
import com.dravanix.sdk.base.api.crypto.util.V3CryptoConfiguration;
import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.base.api.exception.DRAVANIXStateException;
import com.dravanix.sdk.securoom.model.file.FileChunk;
import com.dravanix.sdk.securoom.model.file.UploadFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Optional;

import javax.crypto.SecretKey;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BoundedInputStream;

@Slf4j
public class FileChunkSplitter {

    private final InputStream sourceData;

    private final V3CryptoConfiguration cryptoConfiguration;
    private final EncryptionFacadeV3 encryptionFacadeV3;
    private final SecretKey secretKey;

    private final UploadFile uploadFile;

    /**
     * Advances by the encrypted `chunkSize` per chunk, not by the plaintext reading size, so
     * offsets count bytes of encrypted output.
     */
    private long currentOffset = 0;
    /**
     * Once false, every later `next()` returns empty without touching the already closed source
     * stream.
     */
    private boolean hasNext = true;

    public FileChunkSplitter(UploadFile uploadFile, V3CryptoConfiguration cryptoConfiguration, EncryptionFacadeV3 encryptionFacadeV3,
                             SecretKey secretKey) throws DRAVANIXStateException {
        try {
            this.uploadFile = uploadFile;
            this.sourceData = uploadFile.getInputStream();

            this.cryptoConfiguration = cryptoConfiguration;
            this.encryptionFacadeV3 = encryptionFacadeV3;
            this.secretKey = secretKey;
        } catch (IOException e) {
            throw new DRAVANIXStateException(DRAVANIXStateException.ExceptionType.READ_DATA, "Could not read file " + uploadFile, e);
        }
    }

    public Optional<FileChunk> next() throws DRAVANIXStateException, DRAVANIXCryptoException {
        if (!hasNext) {
            return Optional.empty();
        }

        // The buffer holds one full encrypted chunk, while the plaintext read below is capped at
        // `getChunkSizeForReading()`. A completely filled buffer therefore means more chunks may
        // follow.
        byte[] output = new byte[cryptoConfiguration.chunkSize()];
        byte[] iv = encryptionFacadeV3.generateInitializationVector(cryptoConfiguration);

        // Propagate-close is off, so closing this bounded wrapper at the end of the try block
        // leaves `sourceData` open, and the next call resumes exactly where this chunk stopped.
        try (InputStream boundedInput = BoundedInputStream.builder()
                .setInputStream(sourceData)
                .setMaxCount(getChunkSizeForReading())
                .setPropagateClose(false)
                .get();
             InputStream encryptedData = encryptionFacadeV3.encryptWithFileEncryptionKey(cryptoConfiguration, secretKey, boundedInput, iv)) {

            // `readNBytes` keeps reading until the buffer is full or the encrypted stream ends, so
            // a short count really means the plaintext ran out.
            int readData = encryptedData.readNBytes(output, 0, output.length);

            // edge case: after the first chunk, a read that only yields the bytes added by the encryption algorithm
            // means there is no source data left, so there are no more chunks for this file.
            if (currentOffset > 0 && readData == cryptoConfiguration.bytesAddedToEncryptionDataByAlgorithm()) {
                hasNext = false;
                sourceData.close(); // only close when there is no more data;
                return Optional.empty();
            }

            // A short read marks the last chunk. For example, with chunkSize 100 and readData 40,
            // the output is trimmed to 40 bytes and `hasNext` becomes false.
            if (readData != output.length) {
                output = Arrays.copyOf(output, readData);
                hasNext = false;
                sourceData.close(); // only close when there is no more data;
            }
        } catch (IOException e) {
            // Closing quietly keeps an exception from the close itself from replacing the read
            // failure that is rethrown below.
            IOUtils.closeQuietly(sourceData);

            throw new DRAVANIXStateException(DRAVANIXStateException.ExceptionType.READ_DATA,
                    "Could not read data for chunk at offset " + currentOffset,
                    e);
        }

        FileChunk fileChunk = new FileChunk(currentOffset, iv, output);
        // The offset also advances after the trimmed last chunk; that is harmless because
        // `hasNext` is already false.
        currentOffset += cryptoConfiguration.chunkSize();

        return Optional.of(fileChunk);
    }

    private int getChunkSizeForReading() {
        return cryptoConfiguration.getChunkSizeForReading();
    }

    /**
     * Calculates the total number of chunks created for the file represented by this splitter.
     * @return amount of chunks
     */
    public long calculateTotalChunks() {
        Long size = uploadFile.getSize();
        int chunkSizeForReading = getChunkSizeForReading();

        // For size 250 and reading size 100, lastChunkSize is 50 and the full-chunk count is
        // 200/100 = 2, plus one for the remainder, giving 3. Size 200 gives 2, matching `next()`,
        // whose third call sees only algorithm bytes and returns empty.
        int lastChunkSize = (int) (size % chunkSizeForReading);
        long remainingChunkCount = ((size - lastChunkSize) / chunkSizeForReading);

        // An empty file still counts as one chunk: on the first call the offset is 0, so `next()`
        // skips the empty-read shortcut and emits one short encrypted chunk.
        if (lastChunkSize > 0 || size == 0) {
            remainingChunkCount++; // add remainder piece;
        }

        return remainingChunkCount;
    }
}
