package com.dravanix.sdk.file.spi;

import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.base.api.EncryptionFacadeV2;
import com.dravanix.sdk.base.api.crypto.util.HashUtil;
import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.base.api.exception.DRAVANIXStateException;
import com.dravanix.sdk.file.model.file.FileSegment;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Optional;

import javax.crypto.SecretKey;

import lombok.Generated;
import lombok.Getter;

import org.apache.commons.io.input.CountingInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class splits DRAVANIXFiles into segments of 50MB.
 */
public class FileSegmentSplitter {

    @SuppressFBWarnings(justification = "generated code")
    private static final @Generated
    Logger log = LoggerFactory.getLogger(FileSegmentSplitter.class);

    private final InputStream sourceData;
    private final CountingInputStream countingInputStream;

    private @Getter
    boolean hasNext = true;
    private int segmentCount = 0;
    private SecretKey secretKey;
    private EncryptionFacadeV2 encryptionFacadeV2;

    /**
     * Creates a segment splitter with an input stream. The stream is closed
     * by this class once its end has been read. MUST GIVE THE INPUT STREAM AN ITEM
     * OTHERWISE THE CLASS WILL MAKE A NULL POINTER
     *
     * @param sourceData the source data
     */
    public FileSegmentSplitter(InputStream sourceData) {
        this.countingInputStream = new CountingInputStream(new BufferedInputStream(sourceData));
        this.sourceData = countingInputStream;
    }

    /**
     * Constructor for encrypted dravanix file.
     *
     * @param inputStream the input stream
     * @param secretKey   the secret key
     */
    public FileSegmentSplitter(InputStream inputStream, SecretKey secretKey) {
        this(inputStream);
        this.secretKey = secretKey;
        this.encryptionFacadeV2 = new EncryptionFacadeV2(null);
    }

    /**
     * Creates a segment splitter with a file. MUST GIVE THE FILE AN ITEM
     * OTHERWISE THE CLASS WILL MAKE A NULL POINTER
     *
     * @param sourceData the source data
     * @throws DRAVANIXStateException There occurs an IOException at the creation of the FileInputStream
     */
    @SuppressFBWarnings(value = "IOI_USE_OF_FILE_STREAM_CONSTRUCTORS", justification =
                                        "The purpose of this constructor is to create a FileSegmentSplitter"
                                        + " including an InputStream, so it should not be closed here, but after its usage.")
    public FileSegmentSplitter(File sourceData) throws DRAVANIXStateException {
        InputStream inputStream;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(sourceData));
            this.countingInputStream = new CountingInputStream(inputStream);
            this.sourceData = this.countingInputStream;
        } catch (IOException e) {
            throw new DRAVANIXStateException(DRAVANIXStateException.ExceptionType.READ_DATA,
                    "Could not read file " + sourceData, e);
        }
    }

    /**
     * Constructor for encrypted files.
     *
     * @param sourceData the source data
     * @param secretKey  the secret key
     * @throws DRAVANIXStateException There occurs an IOException at the creation of the FileInputStream
     */
    public FileSegmentSplitter(File sourceData, SecretKey secretKey) throws DRAVANIXStateException {
        this(sourceData);
        this.secretKey = secretKey;
        this.encryptionFacadeV2 = new EncryptionFacadeV2(null);
    }

    /**
     * Splits the current segment. This method MUST and WILL check beforehand
     * whether there is the next segment. At the creation of the
     * FileSegmentSplitter the bool hasNext will be set "true".
     *
     * @return the next segment, or an empty optional if there is none
     * @throws DRAVANIXStateException if the source data could not be read
     * @throws DRAVANIXCryptoException if the segment could not be encrypted
     */
    public Optional<FileSegment> next() throws DRAVANIXStateException, DRAVANIXCryptoException {
        if (!this.hasNext) {
            return Optional.empty();
        } else {
            byte[] data;
            try {
                // segments are at most 50 MB
                data = new byte[Constants.Crypto.V2.SEGMENT_BUFFER_SIZE];
                // fill the buffer completely unless the end of the stream is reached
                int read = 0;
                int count;
                while (read < data.length
                        && (count = sourceData.read(data, read, data.length - read)) != -1) {
                    read += count;
                }

                if (read == 0) {
                    this.sourceData.close();
                    this.hasNext = false;
                    return Optional.empty();
                } else if (read < Constants.Crypto.V2.SEGMENT_BUFFER_SIZE) {
                    data = Arrays.copyOf(data, read);
                    sourceData.close();
                    this.hasNext = false;
                }
            } catch (IOException e) {
                throw new DRAVANIXStateException(DRAVANIXStateException.ExceptionType.READ_DATA,
                        "Could not read data for segment " + this.segmentCount, e);
            }

            if (this.secretKey != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                this.encryptionFacadeV2.encryptWithAccessKey(this.secretKey, bais, baos);

                data = baos.toByteArray();
            }

            String transferHash = null;
            try {
                transferHash = HashUtil.createTransferHashForDRAVANIXServer(data);
            } catch (NoSuchAlgorithmException e) {
                log.error("Could not generate transfer hash for dravanix server", e);
            }

            FileSegment fileSegment = new FileSegment(data, data.length,
                    (int) this.countingInputStream.getByteCount(), transferHash, this.segmentCount);

            this.segmentCount++;
            this.countingInputStream.resetByteCount();
            return Optional.of(fileSegment);
        }
    }
}
