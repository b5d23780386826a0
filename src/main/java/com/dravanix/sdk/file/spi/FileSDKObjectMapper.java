/*
 * Converts file models and segments to JSON and parses server JSON back into file models, using
 * the shared Jackson mappers from JsonMappers. Every serialisation goes through WRAP_ROOT_VALUE.
 * Parsing uses STANDARD and, except in the wrapper-free download method, reads into a wrapper
 * object that holds either the file or an DRAVANIXError. ExceptionFactory turns a present error into
 * an SDK exception, and does the same for parse failures, which it receives together with the
 * offending input. The JsonNode variants render the node to text and delegate to the string
 * methods.
 */
package com.dravanix.sdk.file.spi;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.api.ExceptionFactory;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.DRAVANIXIllegalArgumentException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.file.model.file.DRAVANIXDownloadFile;
import com.dravanix.sdk.file.model.file.FTAPIIOUploadFile;
import com.dravanix.sdk.file.model.file.DRAVANIXStreamResolverUploadFile;
import com.dravanix.sdk.file.model.file.DRAVANIXUploadFile;
import com.dravanix.sdk.file.model.file.FileSegment;
import com.dravanix.sdk.file.model.wrapper.DRAVANIXDownloadFileWrapper;
import com.dravanix.sdk.file.model.wrapper.FTAPIIOUploadFileWrapper;
import com.dravanix.sdk.file.model.wrapper.DRAVANIXStreamResolverUploadFileWrapper;
import com.dravanix.sdk.file.model.wrapper.DRAVANIXUploadFileWrapper;

import java.io.IOException;

import lombok.experimental.UtilityClass;

@UtilityClass
public final class FileSDKObjectMapper {

    /**
     * Shared by both upload-file serialisers so the two report the same message.
     */
    public static final String MAPPING_DRAVANIX_UPLOAD_FILE_TO_STRING_FAILED =
            "Mapping DRAVANIXUploadFile to String failed.";

    public static JsonNode mapDRAVANIXUploadFileToJsonNode(DRAVANIXUploadFile<?> dravanixFile)
            throws GenericDRAVANIXException {
        ObjectMapper mapper = JsonMappers.WRAP_ROOT_VALUE;
        try {
            // The model is written to text and read back to build the tree; an IOException from
            // either step, including Jackson's JsonProcessingException, is wrapped in
            // GenericDRAVANIXException.
            return mapper.readTree(mapper.writeValueAsString(dravanixFile));
        } catch (IOException e) {
            throw new GenericDRAVANIXException(MAPPING_DRAVANIX_UPLOAD_FILE_TO_STRING_FAILED, e);
        }
    }

    public static JsonNode mapFileSegmentToJsonNode(FileSegment segment)
            throws GenericDRAVANIXException {
        ObjectMapper mapper = JsonMappers.WRAP_ROOT_VALUE;
        try {
            return mapper.readTree(mapper.writeValueAsString(segment));
        } catch (IOException e) {
            throw new GenericDRAVANIXException("Mapping FileSegment to String failed.", e);
        }
    }

    public static String mapDRAVANIXUploadFileToString(DRAVANIXUploadFile<?> dravanixFile)
            throws GenericDRAVANIXException {
        try {
            return JsonMappers.WRAP_ROOT_VALUE.writeValueAsString(dravanixFile);
        } catch (JsonProcessingException e) {
            throw new GenericDRAVANIXException(MAPPING_DRAVANIX_UPLOAD_FILE_TO_STRING_FAILED, e);
        }
    }

    public static String mapDRAVANIXDownloadFileToString(DRAVANIXDownloadFile dravanixFile)
            throws GenericDRAVANIXException {
        try {
            return JsonMappers.WRAP_ROOT_VALUE.writeValueAsString(dravanixFile);
        } catch (JsonProcessingException e) {
            throw new GenericDRAVANIXException("Mapping DRAVANIXDownloadFile to String failed.", e);
        }
    }

    public static String mapFileSegmentToString(FileSegment fileSegment)
            throws GenericDRAVANIXException {
        try {
            return JsonMappers.WRAP_ROOT_VALUE.writeValueAsString(fileSegment);
        } catch (JsonProcessingException e) {
            throw new GenericDRAVANIXException("Mapping FileSegment to String failed.", e);
        }
    }

    public static DRAVANIXUploadFile<?> mapJsonNodeToDRAVANIXUploadFile(JsonNode dravanixFile,
                                                                  Class<? extends DRAVANIXUploadFile<?>> dravanixFileClass)
            throws DRAVANIXException {
        // Rendering the node with toString and reparsing keeps a single parsing path, so the
        // wrapper selection and error check of the string method apply here too.
        return mapStringToDRAVANIXUploadFile(dravanixFile.toString(), dravanixFileClass);
    }

    public static DRAVANIXDownloadFile mapJsonNodeToDRAVANIXDownloadFile(JsonNode dravanixFile)
            throws DRAVANIXException {
        return mapStringToDRAVANIXDownloadFile(dravanixFile.toString());
    }

    public static DRAVANIXDownloadFile mapJsonNodeToDRAVANIXDownloadFileWithoutWrapper(JsonNode dravanixFile)
            throws DRAVANIXException {
        // Unlike the other parsers, this reads the JSON straight into DRAVANIXDownloadFile, with no
        // wrapper and therefore no check for an DRAVANIXError.
        ObjectMapper mapper = JsonMappers.STANDARD;
        String in = dravanixFile.toString();
        try {
            return mapper.readValue(in, DRAVANIXDownloadFile.class);
        } catch (IOException e) {
            throw ExceptionFactory.findExceptionForMappingIOException(e, in);
        }
    }

    public static DRAVANIXUploadFile<?> mapStringToDRAVANIXUploadFile(String dravanixFile,
                                                                Class<? extends DRAVANIXUploadFile> fileType) throws DRAVANIXException {
        ObjectMapper mapper = JsonMappers.STANDARD;
        try {
            DRAVANIXUploadFileWrapper fileObject;
            // The wrapper is chosen by exact class equality, so a subclass of either upload file
            // type falls through to the unknown-type exception.
            if (fileType.equals(FTAPIIOUploadFile.class)) {
                fileObject = mapper.readValue(dravanixFile, FTAPIIOUploadFileWrapper.class);
            } else if (fileType.equals(DRAVANIXStreamResolverUploadFile.class)) {
                fileObject = mapper
                        .readValue(dravanixFile, DRAVANIXStreamResolverUploadFileWrapper.class);
            } else {
                throw new DRAVANIXIllegalArgumentException(DRAVANIXIllegalArgumentException.ExceptionType.UPLOAD_FILE_TYPE,
                        "Could not parse the server's response, because the UploadFile's type " + fileType
                                + " is not known.");
            }
            // A non-null error wins over any file in the wrapper: ExceptionFactory's exception is
            // thrown and the file is not returned.
            DRAVANIXError error = fileObject.getError();
            if (error != null) {
                throw ExceptionFactory.findExceptionForDRAVANIXError(error);
            }
            return fileObject.getDravanixUploadFile();
        } catch (IOException ioe) {
            // Parse failures are handed to ExceptionFactory together with the raw input string.
            throw ExceptionFactory.findExceptionForMappingIOException(ioe, dravanixFile);
        }
    }

    /**
     * Maps the download file (in wrapped form) to the actual download file
     *
     * @param dravanixFile the wrapped file response
     * @return the new representation of the download file
     * @throws DRAVANIXException if there is an error in the response
     */
    public static DRAVANIXDownloadFile mapStringToDRAVANIXDownloadFile(String dravanixFile)
            throws DRAVANIXException {
        // Declared outside the try so the file can be returned after the error check; every path
        // out of the try either assigns it or throws.
        DRAVANIXDownloadFileWrapper fileObject;
        try {
            ObjectMapper mapper = JsonMappers.STANDARD;
            fileObject = mapper.readValue(dravanixFile, DRAVANIXDownloadFileWrapper.class);
            DRAVANIXError error = fileObject.getError();
            if (error != null) {
                throw ExceptionFactory.findExceptionForDRAVANIXError(error);
            }
        } catch (IOException ioe) {
            throw ExceptionFactory.findExceptionForMappingIOException(ioe, dravanixFile);
        }
        return fileObject.getDravanixDownloadFile();
    }

}
