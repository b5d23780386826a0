/*
 * Converts dataroom, folder, file and download-file models to and from JSON strings through one
 * shared Jackson mapper, turning every JsonProcessingException into a GenericDRAVANIXException whose
 * message names the model and the direction. Each model has a read and a write method that use the
 * same mapper, so whatever root-wrapping or inclusion settings it carries apply equally to both
 * directions.
 */
package com.dravanix.sdk.securoom.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.graphql.generated.DataroomGQL;
import com.dravanix.sdk.graphql.generated.FolderGQL;
import com.dravanix.sdk.securoom.model.file.DataroomFile;
import com.dravanix.sdk.securoom.model.file.DownloadFile;

import lombok.experimental.UtilityClass;

@UtilityClass
public class SecuRoomModelMapper {

    /**
     * One static instance serves every method; a Jackson ObjectMapper may be shared across threads
     * for reading and writing once configured.
     */
    private static final ObjectMapper objectMapper = JsonMappers.WRAP_UNWRAP_ROOT_VALUE_INCLUDE_NON_NULL;

    public static DataroomGQL stringToDataroom(String dataroom) throws GenericDRAVANIXException {
        try {
            // Only JsonProcessingException is translated here; any other runtime exception from
            // the mapper propagates to the caller unchanged.
            return objectMapper.readValue(dataroom, DataroomGQL.class);
        } catch (JsonProcessingException e) {
            throw mappingException("dataroom", false, e);
        }
    }

    public static String dataroomToString(DataroomGQL dataroom) throws GenericDRAVANIXException {
        try {
            // The write direction passes true, so a failure reads "Could not map dataroom to json
            // String".
            return objectMapper.writeValueAsString(dataroom);
        } catch (JsonProcessingException e) {
            throw mappingException("dataroom", true, e);
        }
    }

    public static FolderGQL stringToFolder(String folder) throws GenericDRAVANIXException {
        try {
            return objectMapper.readValue(folder, FolderGQL.class);
        } catch (JsonProcessingException e) {
            throw mappingException("folder", false, e);
        }
    }

    public static String folderToString(FolderGQL folder) throws GenericDRAVANIXException {
        try {
            return objectMapper.writeValueAsString(folder);
        } catch (JsonProcessingException e) {
            throw mappingException("folder", true, e);
        }
    }

    /**
     * The parameter carries file JSON despite its name and is parsed as a DataroomFile.
     */
    public static DataroomFile stringToFile(String folder) throws GenericDRAVANIXException {
        try {
            return objectMapper.readValue(folder, DataroomFile.class);
        } catch (JsonProcessingException e) {
            throw mappingException("file", false, e);
        }
    }

    public static String fileToString(DataroomFile file) throws GenericDRAVANIXException {
        try {
            return objectMapper.writeValueAsString(file);
        } catch (JsonProcessingException e) {
            throw mappingException("file", true, e);
        }
    }

    public static DownloadFile stringToDownloadFile(String downloadFile) throws GenericDRAVANIXException {
        try {
            return objectMapper.readValue(downloadFile, DownloadFile.class);
        } catch (JsonProcessingException e) {
            throw mappingException("downloadFile", false, e);
        }
    }

    public static String downloadFileToString(DownloadFile downloadFile) throws GenericDRAVANIXException {
        try {
            return objectMapper.writeValueAsString(downloadFile);
        } catch (JsonProcessingException e) {
            throw mappingException("downloadFile", true, e);
        }
    }

    /**
     * Returns rather than throws the exception, so each caller writes throw and the compiler sees
     * the catch block end. For example, ("file", true, e) gives "Could not map file to json
     * String", while ("file", false, e) gives "Could not map json String to file", both keeping e
     * as the cause.
     */
    private static GenericDRAVANIXException mappingException(String model, boolean model2String, JsonProcessingException e) {
        return new GenericDRAVANIXException(model2String
                ? String.format("Could not map %s to json String", model)
                : String.format("Could not map json String to %s", model),
                e);
    }
}
