/*
 * Registers Camel type converters that turn dataroom, folder and file models into strings and
 * back, delegating both directions to SecuRoomModelMapper. Each model also converts one way into a
 * generic map through the shared JsonMappers.STANDARD mapper. Spring creates the class as a bean,
 * and Camel chooses a method by its source and target types.
 */
package com.dravanix.camel.converter;

import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.graphql.generated.DataroomGQL;
import com.dravanix.sdk.graphql.generated.FolderGQL;
import com.dravanix.sdk.securoom.model.SecuRoomModelMapper;
import com.dravanix.sdk.securoom.model.file.DataroomFile;

import java.util.Map;

import org.apache.camel.Converter;
import org.apache.camel.TypeConverters;
import org.springframework.stereotype.Component;

@Component
public class SecuRoomConverter implements TypeConverters {

    /**
     * Both toString overloads return String, so the parameter type alone picks the method.
     * GenericDRAVANIXException from the mapper propagates to the caller.
     */
    @Converter
    public String toString(final DataroomGQL dataroomGQL) throws GenericDRAVANIXException {
        return SecuRoomModelMapper.dataroomToString(dataroomGQL);
    }

    @Converter
    public String toString(final FolderGQL folderGQL) throws GenericDRAVANIXException {
        return SecuRoomModelMapper.folderToString(folderGQL);
    }

    @Converter
    public DataroomGQL toDataroom(final String dataroom) throws GenericDRAVANIXException {
        return SecuRoomModelMapper.stringToDataroom(dataroom);
    }

    @Converter
    public FolderGQL toFolder(final String folder) throws GenericDRAVANIXException {
        return SecuRoomModelMapper.stringToFolder(folder);
    }

    @Converter
    public DataroomFile toFile(final String file) throws GenericDRAVANIXException {
        return SecuRoomModelMapper.stringToFile(file);
    }

    @Converter
    public String fromFile(final DataroomFile file) throws GenericDRAVANIXException {
        return SecuRoomModelMapper.fileToString(file);
    }

    @Converter
    public Map<String, Object> toMap(final DataroomGQL dataroomGQL) {
        // Passing the raw Map.class yields an untyped map, so the cast is unchecked. Its keys are
        // whatever property names STANDARD writes for the object.
        return (Map<String, Object>) JsonMappers.STANDARD.convertValue(dataroomGQL, Map.class);
    }

    @Converter
    public Map<String, Object> toMap(final FolderGQL folderGQL) {
        return JsonMappers.STANDARD.convertValue(folderGQL, Map.class);
    }

    /**
     * Same conversion as the other toMap overloads, here for a DataroomFile.
     */
    @Converter
    public Map<String, Object> toMap(final DataroomFile file) {
        return JsonMappers.STANDARD.convertValue(file, Map.class);
    }

}
