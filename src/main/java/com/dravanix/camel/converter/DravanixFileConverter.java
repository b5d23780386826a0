/*
 * Camel type converters let routes turn a JSON `ObjectNode` into a `DownloadFileDTO`, then into a
 * raw stream, decoded text or a byte array. As a Spring `@Component` implementing
 * `TypeConverters`, the class has each `@Converter` method picked up by Camel, which chains them
 * when a route asks for a target type. The stream converter hands out the download lazily. The
 * text and byte converters read it to its end before returning.
 */
package com.dravanix.camel.converter;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;

import org.apache.camel.Converter;
import org.apache.camel.TypeConverters;
import org.springframework.stereotype.Component;

/**
 * This converter contains various methods to convert the {@link DownloadFileDTO} object to other types.
 * <p>
 * For directly dealing with the raw file or text, this converter gives support for streaming the underlying {@link InputStream}, getting a {@link String} or even obtaining the whole data as a byte array.
 */
@Component
@SuppressFBWarnings(
        value = "OCP_OVERLY_CONCRETE_PARAMETER",
        justification = "When we define the interface DownloadFile here, the automatic camel converter registry will not be able to find the converter. " +
                "The reason is, that it does not look up interface, when it can't find a converter for the concrete class, only super classes.")
public class DravanixFileConverter implements TypeConverters {
    
    /**
     * Directly getting the {@link InputStream} of the {@link DownloadFileDTO}. This allows direct stream processing, instead of storing the data temporarily.
     *
     * @param file The file to convert.
     * @return The {@link InputStream} to the file download.
     */
    @Converter
    public InputStream toInputStream(final DownloadFileDTO file) {
        // The stream is passed on unread, so no `IOException` can occur here and the route pulls
        // the data only as it consumes it.
        return file.getInputStream();
    }

    /**
     * With this converter, it is possible to tell camel to create a {@link DownloadFileDTO} from a JSON-Body. This allows a more fluent and type safe approach to
     * processing the file.
     *
     * @param source The Json node.
     * @return The {@link DownloadFileDTO} object.
     */
    @Converter
    public DownloadFileDTO toDownloadFile(final ObjectNode source) {
        // Jackson's `convertValue` binds the node's fields onto the DTO using the shared
        // `STANDARD` mapper settings; if a field cannot be bound, it throws
        // `IllegalArgumentException` rather than returning null.
        return JsonMappers.STANDARD.convertValue(source, DownloadFileDTO.class);
    }

    /**
     * This allows converting the whole {@link InputStream} that is contained in the {@link DownloadFileDTO} object to a String, decoded with the SDK's
     * default charset.
     *
     * @param file The file to convert.
     * @return The file as text.
     * @throws IOException There was an error while downloading or reading the data.
     */
    @Converter
    public String toString(final DownloadFileDTO file) throws IOException {
        // All bytes are buffered first and then decoded in one step; input that is invalid in
        // `DEFAULT_CHARSET` is replaced, not rejected, and an empty stream gives "".
        return new String(file.getInputStream().readAllBytes(), Constants.Defaults.DEFAULT_CHARSET);
    }

    /**
     * This allows converting the whole {@link InputStream} that is contained in the {@link DownloadFileDTO} object to a byte array. Note that this requires to
     * read the whole file, which might be slow and memory intensive.
     *
     * @param file The file to convert.
     * @return The byte array of the file.
     * @throws IOException There was an error while downloading or reading the data.
     */
    @Converter
    public byte[] toByteArray(final DownloadFileDTO file) throws IOException {
        // `readAllBytes` blocks until the end of the stream, so the array length equals the number
        // of bytes remaining in the download.
        return file.getInputStream().readAllBytes();
    }
}
