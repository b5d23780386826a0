/*
 * Presents a stored file as one continuous `InputStream` by fetching its chunks lazily from the
 * download adapter at successive offsets. When the configuration says the file is encrypted, each
 * chunk is decrypted with the file key and that chunk's IV. The key is fetched and decrypted once,
 * when the first chunk loads. `read()` drains the current chunk stream and calls `loadNextChunk`
 * at its end. The offset and chunk count advance together until the offset reaches the transfer
 * length.
 */
package com.dravanix.sdk.securoom.spi;

import com.dravanix.sdk.base.api.crypto.util.CryptoUtilV3;
import com.dravanix.sdk.base.api.crypto.util.V3CryptoConfiguration;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.securoom.model.file.DownloadFile;
import com.dravanix.sdk.securoom.model.graphql.InitializationVector;
import com.dravanix.sdk.securoom.model.graphql.UserFileEncryptedKey;
import com.dravanix.sdk.securoom.spi.http.adapter.SecuRoomFileDownloadAdapter;
import com.dravanix.sdk.securoom.spi.http.adapter.SecuRoomKeyAdapter;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.SecretKey;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "false positive, as this class needs a representation of InputStream")
public class SecuRoomFileInputStream extends InputStream {

    private final DownloadFile downloadFile;
    private final V3CryptoConfiguration cryptoConfiguration;
    private final SecuRoomFileDownloadAdapter secuRoomFileDownloadAdapter;
    private final SecuRoomKeyAdapter secuRoomKeyAdapter;

    /**
     * Null until the first encrypted chunk loads; its being null is what triggers the one-time key
     * fetch, and `secretKey` is set alongside it.
     */
    private UserFileEncryptedKey userFileEncryptedKey;
    private SecretKey secretKey;
    private InputStream currentStream;
    /**
     * The offset counts transfer bytes and moves by `chunkSize`; the count indexes the IV list, so
     * the two must always advance together.
     */
    private long currentChunkOffset = 0;
    private int currentChunkCount = 0;

    public SecuRoomFileInputStream(final DownloadFile downloadFile,
                                      final V3CryptoConfiguration cryptoConfiguration,
                                      final SecuRoomFileDownloadAdapter secuRoomFileDownloadAdapter,
                                      final SecuRoomKeyAdapter secuRoomKeyAdapter) {
        this.downloadFile = downloadFile;
        this.cryptoConfiguration = cryptoConfiguration;
        this.secuRoomFileDownloadAdapter = secuRoomFileDownloadAdapter;
        this.secuRoomKeyAdapter = secuRoomKeyAdapter;
    }

    @Override
    public int read() throws IOException {
        // 1. if there is no stream, get first chunk
        int result = (currentStream == null) ? -1 : currentStream.read();

        // 2. check if we arrived at the end of the stream and try to fetch the next chunk
        if (result == -1 && loadNextChunk()) {
            // Reads the first byte of the freshly loaded chunk, so the caller gets data rather
            // than a premature -1 at a chunk boundary.
            result = currentStream.read();
        }
        return result;
    }

    private boolean loadNextChunk() throws IOException {
        if (currentStream != null) {
            // we arrived at the end of the current chunk input stream, so close it
            currentStream.close();
            currentStream = null;
        }

        // the chunk offset is progressing by the chunk size. if the current chunk offset is higher than the transfer length we know that there is no further chunk
        if (currentChunkOffset >= CryptoUtilV3.getInstance().calculateTransferLength(cryptoConfiguration, downloadFile.getSize())) {
            // end of file
            log.debug("File [{}] does not have any more chunks", downloadFile.getId());
            // Also reached on the very first read of a file whose transfer length is 0, so such a
            // file reads as empty without any request being made.
            return false;
        }

        try {
            // get crypto data if not available
            if (cryptoConfiguration.encrypted() && userFileEncryptedKey == null) {
                // Fetched once and cached, so later chunks reuse the same decrypted file key
                // instead of asking the key adapter again.
                userFileEncryptedKey = secuRoomKeyAdapter.getUserFileEncryptedKey(downloadFile);
                secretKey = secuRoomKeyAdapter.decryptFileEncryptionKey(userFileEncryptedKey.getFileEncryptedKey(), cryptoConfiguration);
            }

            // get fresh next chunk stream
            currentStream = secuRoomFileDownloadAdapter.createInputStreamForFileChunk(downloadFile, currentChunkOffset);
            // IVs are taken by chunk order: chunk n, counted from 0, is decrypted with IV n from
            // the key's metadata.
            if (cryptoConfiguration.encrypted()) {
                // decrypt stream for this chunk
                currentStream = secuRoomFileDownloadAdapter.decryptFileOrChunkInputStream(
                        cryptoConfiguration,
                        secretKey,
                        ((InitializationVector) userFileEncryptedKey.getFileEncryptionMetaData().initializationVectors().get(currentChunkCount)).data(),
                        currentStream);
            }
        } catch (DRAVANIXException e) {
            // `DRAVANIXException` is wrapped because `InputStream` methods may only throw
            // `IOException`.
            throw new IOException(e);
        }

        // Advancing only after a successful load means a failure leaves the offset on the chunk
        // that failed.
        updateChunkOffset();
        return true;
    }

    @Override
    public void close() throws IOException {
        // `InputStream.close` itself does nothing, so releasing the current chunk stream below is
        // what frees the underlying connection or resource.
        super.close();
        if (currentStream != null) {
            currentStream.close();
        }
    }

    private void updateChunkOffset() {
        // With chunkSize 100 and a transfer length of 250, chunks load at offsets 0, 100 and 200
        // with counts 0, 1 and 2, and the next load stops at offset 300.
        currentChunkOffset += cryptoConfiguration.chunkSize();
        currentChunkCount += 1;
    }
}
