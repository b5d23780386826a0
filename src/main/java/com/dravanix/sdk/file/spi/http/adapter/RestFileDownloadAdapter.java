/*
 * Builds downloadable file objects for the DRAVANIX backend. It fetches a file's metadata by uuid,
 * maps the JSON body to an DRAVANIXDownloadFile, and attaches an DRAVANIXDownloadFileInputStream that
 * holds this adapter, so the stream can later pull individual segments through loadDRAVANIXSegment.
 * The encrypted loader also fetches the file's secret key from an EncryptionFacadeV2 and hands it
 * to the stream. That facade is created on first use and reused afterwards. The returned object's
 * encrypted flag always matches the loader that was called.
 */
package com.dravanix.sdk.file.spi.http.adapter;

import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.base.api.EncryptionFacadeV2;
import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.file.model.file.DRAVANIXDownloadFile;
import com.dravanix.sdk.file.model.file.StreamedFileSegment;
import com.dravanix.sdk.file.spi.DRAVANIXDownloadFileInputStream;
import com.dravanix.sdk.file.spi.FileSDKObjectMapper;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.SecretKey;

import lombok.RequiredArgsConstructor;

/**
 * Adapter for downloading files.
 */
@RequiredArgsConstructor
@SuppressFBWarnings(value = {
        "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY",
        "DCN_NULLPOINTER_EXCEPTION",
}, justification = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY: The circular dependency is needed here: This class is basically the factory to create a DownloadInputStream. The DownloadInputStream has to have the DownloadAdapter so it can later download the files" +
        "DCN_NULLPOINTER_EXCEPTION: We need to explicitly catch NPE here, as that can be thrown by the mapper")
public class RestFileDownloadAdapter {
    // Used for every request and as the constructor argument for the lazily built encryption
    // facade.
    private final UserContext userContext;

    // Not set by the generated constructor; it stays null until getEncryptionFacadeV2 first runs.
    private EncryptionFacadeV2 encryptionFacadeV2;

    // The stream receives this adapter, which lets it fetch segments on demand after this method
    // returns.
    public DRAVANIXDownloadFileInputStream createDRAVANIXDownloadFileInputStream(DRAVANIXDownloadFile file) {
        return new DRAVANIXDownloadFileInputStream(file, this);
    }

    // Same as the keyless factory, but the key travels with the stream alongside the adapter.
    public DRAVANIXDownloadFileInputStream createDRAVANIXDownloadFileInputStream(DRAVANIXDownloadFile file, SecretKey encryptionKey) {
        return new DRAVANIXDownloadFileInputStream(file, this, encryptionKey);
    }

    // Protected, so subclasses can override it to supply a different facade; the base version
    // creates one from the user context on the first call and returns the same instance from then
    // on.
    protected EncryptionFacadeV2 getEncryptionFacadeV2() {
        if (this.encryptionFacadeV2 == null) {
            this.encryptionFacadeV2 = new EncryptionFacadeV2(this.userContext);
        }
        return this.encryptionFacadeV2;
    }

    /**
     * Loads a file from the request. Will load without encryption.
     *
     * @param uuid the uuid to load the file for.
     * @return the remote representation.
     * @throws DRAVANIXException whenever there is an issue.
     */
    public DRAVANIXDownloadFile loadDownloadableDRAVANIXFile(String uuid) throws DRAVANIXException {
        var unencryptedFile = loadDRAVANIXFileMetaData(uuid);
        var fileInputStream = createDRAVANIXDownloadFileInputStream(unencryptedFile);
        // The stream and the caller share this one metadata instance, so flag and stream are set
        // on it after the stream is created from it.
        unencryptedFile.setEncrypted(Boolean.FALSE);
        unencryptedFile.setInputStream(fileInputStream);
        return unencryptedFile;
    }

    /**
     * Loads a file from the request. Will load with encryption.
     *
     * @param uuid the uuid to load the file for.
     * @return the remote representation.
     * @throws DRAVANIXException whenever there is an issue.
     */
    public DRAVANIXDownloadFile loadDownloadableDRAVANIXFileEncrypted(String uuid) throws DRAVANIXException {
        var encryptedFile = loadDRAVANIXFileMetaData(uuid);

        //Now get the secret key
        var encryptionKey = getEncryptionFacadeV2().loadDecryptedAccessKeyForFile(uuid);
        // If loading the key throws, the exception propagates before any stream is built and no
        // flags are set.
        var fileInputStream = createDRAVANIXDownloadFileInputStream(encryptedFile, encryptionKey);
        encryptedFile.setEncrypted(Boolean.TRUE);
        encryptedFile.setInputStream(fileInputStream);

        return encryptedFile;
    }

    // Issues a GET for the uuid and reads the whole body as a string; the mapper then turns that
    // JSON into the file object returned to both loaders.
    public DRAVANIXDownloadFile loadDRAVANIXFileMetaData(String uuid) throws DRAVANIXException {
        var response = RequestUtil.executeGetReturnResponse(Constants.DravanixApi.DRAVANIX_FILE_GET.compose(uuid), userContext);

        //Consume the body
        String bodyContent;
        try {
            bodyContent = response.bodyString();
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(DRAVANIXConnectionException.ExceptionType.NO_RETURN_BODY,
                    "Could not find file with uuid: " + uuid);
        }

        return FileSDKObjectMapper.mapStringToDRAVANIXDownloadFile(bodyContent);
    }

    // Fetches one segment of a file and returns its body as an open stream; the response is not
    // closed here because the returned stream still reads from it.
    public StreamedFileSegment loadDRAVANIXSegment(String fileUuid, int segmentId) throws DRAVANIXException {
        var response = RequestUtil.executeGetReturnResponse(Constants.DravanixApi.DRAVANIX_SEGMENT_GET.compose(fileUuid, segmentId), userContext);

        InputStream body;

        try {
            // Runs the success check before taking the stream; if the check throws an IOException,
            // it is reported the same way as a missing body.
            RequestUtil.checkRequestIsSuccessful(response);
            body = response.bodyByteStream();
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(DRAVANIXConnectionException.ExceptionType.NO_RETURN_BODY,
                    "Download of segment nr. " + segmentId + " for file " + fileUuid + " failed", e);
        }

        var contentLength = response.bodyContentLength();
        // The same body content length fills both length arguments, and the fourth argument is
        // null.
        return new StreamedFileSegment(body, contentLength, response.bodyContentLength(), null, segmentId);
    }
}
