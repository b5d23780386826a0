/*
 * Turns a Map body into an HttpClient 5 multipart entity. InputStream and RouteFile values become
 * binary parts under the field name "file", other values become text parts named by their key, and
 * collections and maps are rejected. The builder comes from an overridable factory method, so
 * subclasses can configure it before parts are added.
 */
package com.dravanix.camel.processor.converter;

import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.sdk.base.api.Constants;

import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.commons.lang3.NotImplementedException;
import org.apache.hc.client5.http.entity.mime.MultipartEntityBuilder;
import org.apache.hc.core5.http.ContentType;
import org.jetbrains.annotations.NotNull;

/**
 * Processor that takes a {@link java.util.Map} as the Body of the Message and converts it to a multipart entity.
 * Input streams and route files are added as binary "file" parts.
 * When a non "file" value is found, the value is converted to a String using its toString method.
 */
public class BodyToMultipartConverter implements Processor {

    /** The content type for the text part of the multipart request. */
    protected static final ContentType CONTENT_TYPE_TEXT =
            ContentType.create(ContentType.TEXT_PLAIN.getMimeType(), Constants.Defaults.DEFAULT_CHARSET);

    @Override
    public void process(Exchange exchange) throws Exception {
        final var builder = getMultipartEntityBuilder();

        // Throws if the body cannot be converted to a Map; the key and value types are not
        // checked.
        @SuppressWarnings("unchecked")
        final var body = (Map<String, Object>) exchange.getMessage().getMandatoryBody(Map.class);

        // Parts are added in the map's iteration order, and every value must be non-null because
        // its class is inspected.
        body.forEach((key, value) -> updateForKeyValuePair(builder, key, value));

        // The built HttpEntity replaces the map as the message body.
        exchange.getMessage().setBody(builder.build());
    }

    /**
     * Creates the MultipartEntityBuilder used to build the multipart body.
     *
     * @return an instance of MultipartEntityBuilder
     */
    protected @NotNull MultipartEntityBuilder getMultipartEntityBuilder() {
        return MultipartEntityBuilder.create();
    }

    /**
     * SneakyThrows lets checked exceptions escape through the forEach lambda in process.
     */
    @SneakyThrows
    private static void updateForKeyValuePair(
            MultipartEntityBuilder builder, String key, Object valueAsObject) {
        if (InputStream.class.isAssignableFrom(valueAsObject.getClass())) {
            // For streams the map key becomes the part's file name, while the field name is always
            // "file".
            builder.addBinaryBody(
                    "file",
                    (InputStream) valueAsObject,
                    ContentType.APPLICATION_OCTET_STREAM,
                    key);
        } else if (RouteFile.class.isAssignableFrom(valueAsObject.getClass())) {
            var routeFile = (RouteFile) valueAsObject;
            // For route files the file name comes from the RouteFile itself, and the map key is
            // not used.
            builder.addBinaryBody(
                    "file",
                    routeFile.getInputStream(),
                    ContentType.APPLICATION_OCTET_STREAM,
                    routeFile.getName());
        } else if (Collection.class.isAssignableFrom(valueAsObject.getClass())) {
            throw new NotImplementedException("Parsing a collection to multipart is not yet implemented.");
        } else if (Map.class.isAssignableFrom(valueAsObject.getClass())) {
            throw new NotImplementedException("Parsing a map to multipart is not yet supported");
        } else {
            // Any other value is sent as plain text using the default charset from Constants.
            builder.addTextBody(key, valueAsObject.toString(), CONTENT_TYPE_TEXT);
        }
    }
}
