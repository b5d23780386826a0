package com.dravanix.sdk.file.spi;

import com.dravanix.sdk.base.api.EncryptionFacadeV2;
import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXInterruptException;
import com.dravanix.sdk.file.model.file.DRAVANIXDownloadFile;
import com.dravanix.sdk.file.model.file.StreamedFileSegment;
import com.dravanix.sdk.file.spi.http.adapter.RestFileDownloadAdapter;
import com.dravanix.sdk.file.util.DownloadProgressEvent;
import com.dravanix.sdk.file.util.EventBusUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.SecretKey;

import lombok.Generated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "The circular dependency is needed here: The RestFileDownloadAdapter is basically the factory to create this class. This class has to have the DownloadAdapter so it can later download the files")
public class DRAVANIXDownloadFileInputStream extends InputStream {

    @SuppressFBWarnings(justification = "generated code")
    private static final @Generated
    Logger log = LoggerFactory.getLogger(DRAVANIXDownloadFileInputStream.class);

    private final DRAVANIXDownloadFile dravanixDownloadFile;
    private final RestFileDownloadAdapter restFileDownloadAdapter;
    private SecretKey secretKey;
    private EncryptionFacadeV2 encryptionFacadeV2;

    /**
     * If the index of the next segment has the same value as the
     * totalSegments variable of the {@link DRAVANIXDownloadFile}, the file is downloaded.
     */
    private int currentSegment = 0;

    /**
     * This stream is read until it has no data left. After that, the next
     * segment is loaded from the server (and decrypted if a key is set), the
     * old stream is closed and the new stream replaces it.
     */
    private InputStream currentStream;

    public DRAVANIXDownloadFileInputStream(DRAVANIXDownloadFile dravanixDownloadFile,
                                        RestFileDownloadAdapter restFileDownloadAdapter) {

        this.dravanixDownloadFile = dravanixDownloadFile;
        this.restFileDownloadAdapter = restFileDownloadAdapter;
    }

    /**
     * Constructor for encrypted DRAVANIXFiles.
     *
     * @param dravanixDownloadFile       the file with stream
     * @param restFileDownloadAdapter the restFileDownloadAdapter
     * @param secretKey               the shared key of the user
     */
    public DRAVANIXDownloadFileInputStream(DRAVANIXDownloadFile dravanixDownloadFile,
                                        RestFileDownloadAdapter restFileDownloadAdapter,
                                        SecretKey secretKey) {

        this(dravanixDownloadFile, restFileDownloadAdapter);

        this.secretKey = secretKey;
        this.encryptionFacadeV2 = new EncryptionFacadeV2(null);
    }

    /**
     * Load the next {@link StreamedFileSegment} from the server.
     *
     * @return true if the segment has loaded, else false
     */
    protected boolean loadNextSegment() throws IOException {

        if (this.currentStream != null) {
            this.currentStream.close();
        }

        // Fail fast if all segments were already read
        if (this.currentSegment == this.dravanixDownloadFile.getTotalSegments()) {
            if (this.currentStream == null) {
                log.debug("File [{}] did not have any segments", dravanixDownloadFile.getUuid());
                return false;
            }
            this.currentStream = null;
            return false;
        }

        StreamedFileSegment streamedSegment = null;
        try {
            streamedSegment = restFileDownloadAdapter
                    .loadDRAVANIXSegment(dravanixDownloadFile.getUuid(), currentSegment);

            currentSegment++;

            if (this.secretKey == null) {
                this.currentStream = streamedSegment.getByteStream();
            } else {
                this.currentStream = encryptionFacadeV2
                        .decryptWithAccessKey(secretKey, streamedSegment.getByteStream());
            }

            if (EventBusUtil.isEventBusEnabled()) {
                EventBusUtil.getEventBusInstance()
                        .post(new DownloadProgressEvent(currentSegment, dravanixDownloadFile));
            }

            return true;
        } catch (DRAVANIXCryptoException e) {
            try {
                if (streamedSegment != null) {
                    streamedSegment.close();
                }
            } catch (Exception ex) {
                log.error("Could not close stream for segment {}", streamedSegment, ex);
            }
            throw new IOException("Error decrypting segment", e);
        } catch (DRAVANIXInterruptException e) {
            throw new IOException("Reading segments was interrupted.", e);
        } catch (DRAVANIXException e) {
            throw new IOException("Error loading data from dravanix server", e);
        }
    }

    @Override
    public int read() throws IOException {
        int b = (this.currentStream == null) ? -1 : this.currentStream.read();
        if (b == -1) {
            if (loadNextSegment()) {
                b = this.currentStream.read();
            } else {
                return -1;
            }
        }
        return b;
    }

    @Override
    public void close() throws IOException {
        if (this.currentStream != null) {
            this.currentStream.close();
            this.currentStream = null;
        }
    }
}
