/*
 * Uploads files to the DRAVANIX backend in two phases. First, registerFile posts the file's metadata
 * under a parent uuid and returns the server's copy, enriched with local fields the server does
 * not echo back. Second, uploadRegisteredFile splits the content into segments, posts each one as
 * multipart form data followed by a per-segment commit, and finally commits the whole file. The
 * splitter is chosen from the file's encryption flag and its concrete type, either a local File or
 * a stream resolver. Registration must come first, because the upload needs the uuid the server
 * assigns.
 */
package com.dravanix.sdk.file.spi.http.adapter;

import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.base.api.exception.DRAVANIXConnectionException;
import com.dravanix.sdk.base.api.exception.DRAVANIXCryptoException;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXInterruptException;
import com.dravanix.sdk.base.api.exception.DRAVANIXStateException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.api.util.RequestUtil;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.client.ResponseWrapper;
import com.dravanix.sdk.file.model.file.FTAPIIOUploadFile;
import com.dravanix.sdk.file.model.file.DRAVANIXStreamResolverUploadFile;
import com.dravanix.sdk.file.model.file.DRAVANIXUploadFile;
import com.dravanix.sdk.file.model.file.FileSegment;
import com.dravanix.sdk.file.spi.FileSDKObjectMapper;
import com.dravanix.sdk.file.spi.FileSegmentSplitter;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import javax.crypto.SecretKey;

import lombok.RequiredArgsConstructor;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The adapter for all upload operations (register, upload, commit).
 */
@RequiredArgsConstructor
@SuppressFBWarnings(value = {
        "DCN_NULLPOINTER_EXCEPTION"
}, justification = " We need to explicitly catch NPE here, as that can be thrown by the mapper")
public class RestFileUploadAdapter {

    // Supplies both the RequestUtil calls and the raw request builder and executor used for
    // segment bodies.
    private final UserContext userContext;

    // These splitter factories are protected so subclasses can substitute their own splitting; the
    // variants taking a key pass it into the splitter.
    protected FileSegmentSplitter createFileSegmentSplitter(File file) throws DRAVANIXStateException {
        return new FileSegmentSplitter(file);
    }

    protected FileSegmentSplitter createFileSegmentSplitter(File file, SecretKey key) throws DRAVANIXStateException {
        return new FileSegmentSplitter(file, key);
    }

    protected FileSegmentSplitter createFileSegmentSplitter(InputStream inputStream, SecretKey key) {
        return new FileSegmentSplitter(inputStream, key);
    }

    protected FileSegmentSplitter createFileSegmentSplitter(InputStream inputStream) {
        return new FileSegmentSplitter(inputStream);
    }

    // Commits the whole file by posting its current serialized state to the commit URL for its
    // uuid, and ignores the response body.
    protected void doCommitFile(DRAVANIXUploadFile<?> dravanixUploadFile) throws GenericDRAVANIXException, DRAVANIXConnectionException, DRAVANIXInterruptException {
        var uuid = dravanixUploadFile.getUuid();

        //Send request and consume the response
        RequestUtil.executePost(Constants.DravanixApi.DRAVANIX_FILE_COMMIT.compose(uuid),
                FileSDKObjectMapper.mapDRAVANIXUploadFileToString(dravanixUploadFile), Collections.emptyMap(), userContext);
    }

    /**
     * Actually does the upload for the given segment.
     *
     * @param segment the segment parameters
     * @param fileUuid the uuid of the file
     * @throws DRAVANIXConnectionException
     * @throws GenericDRAVANIXException
     * @throws DRAVANIXInterruptException
     */
    protected void doUploadFileSegment(FileSegment segment, String fileUuid) throws DRAVANIXConnectionException, GenericDRAVANIXException, DRAVANIXInterruptException {
        //Setup the request
        var url = Constants.DravanixApi.DRAVANIX_FILE_SEGMENT_UPLOAD.compose(fileUuid, segment.getSegmentId());
        // Built from the user context, so the raw segment upload uses the same request setup as
        // the RequestUtil calls.
        var uploadRequestBuilder = userContext.createRequestBuilder(url);

        // Sends two form fields: the segment content length as a decimal string (for example,
        // 1048576 becomes "1048576") and the segment bytes as an octet-stream part named "files"
        // with the filename "blob".
        var multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("contentLength", Long.toString(segment.getSegmentContentLength()))
                .addFormDataPart("files", "blob",
                        RequestBody.create(Constants.HttpHeader.MEDIA_TYPE_OCTET_STREAM,
                                segment.getData()));

        uploadRequestBuilder.post(multipartBuilder.build());

        // Executed directly rather than through RequestUtil, so its status is checked below.
        // Only the following per-segment commit POST goes through RequestUtil.
        var response = userContext.executeRequest(uploadRequestBuilder);
        var status = response.code();

        // The body is closed only when one exists, which releases the connection before the
        // per-segment commit is sent.
        if (response.body() != null) {
            response.close();
        }

        if (status < 200 || status >= 300) {
            throw new GenericDRAVANIXException("Uploading segment " + segment.getSegmentId() + " of file " + fileUuid + " could not be completed successfully (HTTP status " + status + ")");
        }

        //Since we do not need the commit for segments, this can be a request without return:
        RequestUtil.executePost(Constants.DravanixApi.DRAVANIX_FILE_SEGMENT_COMMIT.compose(fileUuid, segment.getSegmentId()),
                FileSDKObjectMapper.mapFileSegmentToString(segment),
                Collections.emptyMap(),
                userContext);
    }

    // Pulls segments from the splitter until it returns an empty Optional, uploading each one
    // before asking for the next, so segments go up strictly in splitter order. If the first call
    // is already empty, no segment is uploaded.
    protected void doUploadSegments(DRAVANIXUploadFile<?> dravanixUploadFile, SecretKey key) throws DRAVANIXStateException, DRAVANIXCryptoException, GenericDRAVANIXException, DRAVANIXConnectionException, DRAVANIXInterruptException {
        var uuid = dravanixUploadFile.getUuid();

        var segmentSplitter = getFileSegmentSplitterForDravanixUploadFile(dravanixUploadFile, key);
        // A null splitter means the file was neither an FTAPIIOUploadFile nor an
        // DRAVANIXStreamResolverUploadFile.
        if (segmentSplitter == null) {
            throw new GenericDRAVANIXException("The file " + dravanixUploadFile.getName() + " could not be split into segments and uploaded.");
        }

        var next = segmentSplitter.next();

        while (next.isPresent()) {
            //Upload the current item
            doUploadFileSegment(next.get(), uuid);

            next = segmentSplitter.next();
        }
    }

    // Returns null when the concrete class matches neither supported type. Encrypted files check
    // the stream-resolver type first and plain files check the IO type first, which only matters
    // for a class that is both.
    private FileSegmentSplitter getFileSegmentSplitterForDravanixUploadFile(DRAVANIXUploadFile<?> dravanixUploadFile, SecretKey key) throws DRAVANIXStateException {
        FileSegmentSplitter segmentSplitter = null;
        var fileClass = dravanixUploadFile.getClass();

        //Get the segment splitter, based on whether encryption is turned on
        if (dravanixUploadFile.isEncrypted()) {
            if (DRAVANIXStreamResolverUploadFile.class.isAssignableFrom(fileClass)) {
                //Fixme in general: We currently do not allow other upload files

                segmentSplitter = createFileSegmentSplitter(((DRAVANIXStreamResolverUploadFile) (dravanixUploadFile)).getStreamResolver().resolveInputStream(), key);
            } else if (FTAPIIOUploadFile.class.isAssignableFrom(fileClass)) {
                // Encrypted local file: the key is passed along with the File.
                segmentSplitter = createFileSegmentSplitter(((FTAPIIOUploadFile) dravanixUploadFile).getFile(), key);
            }
        } else {
            if (FTAPIIOUploadFile.class.isAssignableFrom(fileClass)) {
                // Plain local file: the splitter gets only the File.
                segmentSplitter = createFileSegmentSplitter(((FTAPIIOUploadFile) dravanixUploadFile).getFile());
            } else if (DRAVANIXStreamResolverUploadFile.class.isAssignableFrom(fileClass)) {
                // Plain stream resolver: the stream is resolved here, at splitter creation, and
                // not later during upload.
                segmentSplitter = createFileSegmentSplitter(((DRAVANIXStreamResolverUploadFile) dravanixUploadFile).getStreamResolver().resolveInputStream());
            }
        }
        return segmentSplitter;
    }

    public DRAVANIXUploadFile<?> registerFile(DRAVANIXUploadFile<?> file, String parentUuid) throws DRAVANIXException {
        var url = Constants.DravanixApi.DRAVANIX_FILE_REGISTER.compose(parentUuid);

        //Send request
        ResponseWrapper response = RequestUtil.executePostReturnResponse(url, FileSDKObjectMapper.mapDRAVANIXUploadFileToString(file), userContext);
        // The status is captured before the body is consumed, so both error messages below can
        // report it.
        var status = response.code();

        //Consume the body
        String bodyContent;

        try {
            // Checked inside the try, so a failed check that throws an IOException is reported as
            // a connection exception carrying the status.
            RequestUtil.checkRequestIsSuccessful(response);

            bodyContent = response.bodyString();
        } catch (IOException | NullPointerException e) {
            throw new DRAVANIXConnectionException(DRAVANIXConnectionException.ExceptionType.NO_RETURN_BODY,
                    "Api call for registering file " + file.getName() + " in folder " + parentUuid + " could not be completed successfully (HTTP status " + status + ")",
                    e);
        } finally {
            // Runs on success and on failure; bodyContent is already a string by then, so closing
            // loses nothing.
            response.close();
        }

        //Map body to UploadFile
        if (bodyContent != null && ! bodyContent.isBlank()) {
            // Mapped to the same concrete class as the input file, so the type checks below mirror
            // the input's type.
            var resultToReturn = FileSDKObjectMapper.mapStringToDRAVANIXUploadFile(bodyContent, file.getClass());
            //We need to enrich with at least: file, streamResolver, encrypted and content length
            resultToReturn.setEncrypted(file.getEncrypted());

            // An IO file gets the local File and content length copied from the input. A
            // stream-resolver file gets the resolver copied and its transfer length cleared to
            // null.
            if (FTAPIIOUploadFile.class.isAssignableFrom(resultToReturn.getClass())) {
                ((FTAPIIOUploadFile) resultToReturn).setFile(((FTAPIIOUploadFile) file).getFile());
                resultToReturn.setContentLength(file.getContentLength());
            } else if (DRAVANIXStreamResolverUploadFile.class.isAssignableFrom(resultToReturn.getClass())) {
                ((DRAVANIXStreamResolverUploadFile) resultToReturn).setStreamResolver(((DRAVANIXStreamResolverUploadFile) file).getStreamResolver());

                //The encrypted streamResolvers should have the correct length
                resultToReturn.setTransferLength(null);
            }

            return resultToReturn;
        } else {
            throw new DRAVANIXConnectionException(DRAVANIXConnectionException.ExceptionType.INVALID_RETURN_BODY,
                    "Registering file " + file.getName() + " in folder " + parentUuid + " returned an empty response body (HTTP status " + status + ")");
        }
    }

    // The file's uuid must already be set, which registerFile does through the mapped response.
    public void uploadRegisteredFile(DRAVANIXUploadFile<?> file, SecretKey encryptionKey) throws GenericDRAVANIXException, DRAVANIXCryptoException, DRAVANIXStateException, DRAVANIXConnectionException, DRAVANIXInterruptException {
        //Iterate over segments and upload them
        if (file.getUuid() == null) {
            throw new GenericDRAVANIXException("The file " + file.getName() + " has not been registered and can thus not be uploaded. This is most likely a bug");
        }
        // All segments are uploaded and committed one by one before the file itself is committed;
        // any exception skips the file commit.
        doUploadSegments(file, encryptionKey);

        doCommitFile(file);
    }
}
