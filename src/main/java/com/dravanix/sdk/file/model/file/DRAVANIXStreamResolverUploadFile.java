/*
 * Describes an upload whose bytes come from an InputStreamResolver rather than a stored array.
 * Deserialization goes through the annotated constructor and leaves the resolver unset, because it
 * is transient and excluded from JSON; the upload path instead uses the resolver constructor. The
 * superclass derives the transfer length from getContentLength, so a content length must be known
 * before that is asked.
 */
package com.dravanix.sdk.file.model.file;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.base.api.exception.DRAVANIXStateException;
import com.dravanix.sdk.base.model.InputStreamResolver;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Optional;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.SneakyThrows;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@Data
@NoArgsConstructor
@ToString(callSuper = true)
@JsonIgnoreProperties({"streamResolver", "data"})
@SuppressFBWarnings(value = "COM_PARENT_DELEGATED_CALL", justification = "Well, if we don't do this, spotbugs will report SCII_SPOILED_CHILD_INTERFACE_IMPLEMENTOR, but we can't move the interface to the superclass, because it is not implemented by the other subclasses.")
public class DRAVANIXStreamResolverUploadFile extends DRAVANIXUploadFile<InputStreamResolver> {
    // Transient and listed in JsonIgnoreProperties, so it is lost on both Java and JSON
    // serialization and must be set again afterwards.
    private transient InputStreamResolver streamResolver;

    public DRAVANIXStreamResolverUploadFile(@JsonProperty(UUID_PROPERTY) String uuid,
            @JsonProperty(NAME_PROPERTY) String name,
            @JsonProperty("lastModified") Long lastModified,
            @JsonProperty("transferLength") Long transferLength,
            @JsonProperty("contentLength") Long contentLength,
            @JsonProperty("totalSegments") int totalSegments,
            @JsonProperty("encrypted") boolean encrypted) {
        super(uuid,name,lastModified,transferLength,contentLength,totalSegments,encrypted);
    }

    /**
     * Creates a new upload file
     * @param streamResolver the resolver, from which the stream is created
     * @param name the name of the file that is created
     * @param contentLength the length of the stream that is created by the resolver
     */
    public DRAVANIXStreamResolverUploadFile(InputStreamResolver streamResolver, String name, Long contentLength) {
        // Marks the file as encrypted and leaves transferLength null, so the superclass computes
        // it later from contentLength.
        this("", name, null , null , null, 0, true);
        this.streamResolver = streamResolver;
        this.contentLength = contentLength;
    }


    // Never returns an empty Optional: an unset resolver throws instead, so callers need not check
    // isPresent.
    public Optional<InputStreamResolver> getData() {
        if(streamResolver != null) {
            return Optional.of(streamResolver);
        } else {
            throw new IllegalStateException("The streamResolver was not set yet, data can not be loaded");
        }
    }

    @Override
    @SneakyThrows
    public Long getContentLength() {
        // Fails fast here because the superclass's getTransferLength reads this value to compute
        // the transfer length.
        if (contentLength == null) {
            throw new DRAVANIXStateException(DRAVANIXStateException.ExceptionType.NO_CONTENT_LENGTH,
                    "The content length of the file to be uploaded is not determined. It needs to be set so that the data's transferLength can be calculated.");
        }
        return contentLength;
    }
}
