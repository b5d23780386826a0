/*
 * Converts JSON text and trees to SDK objects and back through the shared Jackson mappers in
 * JsonMappers, and turns error payloads into DRAVANIXException subclasses. A response is usually read
 * through mapStringToJsonNode, which calls checkForErrorsAndThrow; that method hands any real
 * "error" field to mapJsonNodeToDRAVANIXErrorAndThrow, which picks an exception through
 * ExceptionFactory and throws it. Parse failures also go to ExceptionFactory together with the
 * offending input, while write failures become GenericDRAVANIXException. The class keeps no state.
 */
package com.dravanix.sdk.base.spi;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.api.ExceptionFactory;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.model.DRAVANIXAccessDescriptor;
import com.dravanix.sdk.base.model.DRAVANIXAccessDescriptorWithEmail;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.base.model.wrapper.DRAVANIXAccessDescriptorWrapper;

import java.io.IOException;
import java.util.List;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

/**
 * Maps between JSON and SDK model objects using the shared {@link JsonMappers}.
 */
@UtilityClass
@Slf4j
public final class BaseSDKObjectMapper {
    
    /**
     * These are the text values of an "error" field that mean no error; Jackson's asText() on a
     * JSON null returns "null", so "error": null passes the check.
     */
    private static final String NULL = "null";
    private static final String UNDEFINED = "undefined";

    /**
     * Map a {@link JsonNode} to a {@link List}
     *
     * @param jsonNode the {@link JsonNode} to map
     * @return the mapped {@link List}
     * @throws GenericDRAVANIXException if the mapping fails
     */
    public List mapJsonNodeToList(JsonNode jsonNode) throws GenericDRAVANIXException {
        try {
            // The node is written to a string and read back, so Jackson binds it untyped: arrays
            // become lists, objects become maps and scalars become boxed values.
            return JsonMappers.STANDARD.readValue(jsonNode.toString(), List.class);
        } catch (IOException e) {
            throw new GenericDRAVANIXException("Mapping Json Node to List failed.", e);
        }
    }

    /**
     * Parse a String to {@link JsonNode} and also scan for errors
     *
     * @param jsonNodeAsString String representation of an {@link JsonNode}
     * @return the parsed {@link JsonNode}
     * @throws DRAVANIXException if the String is representing an error
     */
    public JsonNode mapStringToJsonNode(String jsonNodeAsString) throws DRAVANIXException {
        JsonNode jsonNode;
        try {
            jsonNode = JsonMappers.STANDARD.readTree(jsonNodeAsString);
        } catch (IOException e) {
            throw ExceptionFactory.findExceptionForMappingIOException(e, jsonNodeAsString);
        }
        // A tree that parses cleanly is still checked, so a well-formed response that carries an
        // error throws here, and an object node comes back without its "error" field.
        checkForErrorsAndThrow(jsonNode);

        return jsonNode;
    }

    public String mapObjectToStringWithWrapper(Object unwrapped) throws DRAVANIXException {
        try {
            return JsonMappers.WRAP_UNWRAP_ROOT_VALUE.writeValueAsString(unwrapped);
        } catch (IOException e) {
            // The object's toString() goes to the exception as context in place of a JSON string.
            throw ExceptionFactory.findExceptionForMappingIOException(e, unwrapped.toString());
        }
    }

    public DRAVANIXAccessDescriptor mapStringToDRAVANIXAccessDescriptor(String dravanixAccessDescriptorAsWrappedString) throws DRAVANIXException {
        DRAVANIXAccessDescriptorWrapper dravanixAccessDescriptorWrapper;
        try {
            dravanixAccessDescriptorWrapper =
                JsonMappers.STANDARD.readValue(
                    dravanixAccessDescriptorAsWrappedString,
                    DRAVANIXAccessDescriptorWrapper.class);
        } catch (IOException e) {
            throw ExceptionFactory.findExceptionForMappingIOException(e, dravanixAccessDescriptorAsWrappedString);
        }
        // The wrapper's error wins. Without one, the descriptor is returned even when the input
        // had no "accessDescriptor" field, in which case Jackson's default handling leaves it
        // null.
        if (dravanixAccessDescriptorWrapper.getError() != null) {
            throw ExceptionFactory.findExceptionForDRAVANIXError(dravanixAccessDescriptorWrapper.getError());
        } else {
            return dravanixAccessDescriptorWrapper.getDravanixAccessDescriptor();
        }
    }

    public DRAVANIXAccessDescriptor mapStringToDRAVANIXAccessDescriptorWithoutWrapper(String dravanixAccessDescriptorAsUnwrappedString) throws DRAVANIXException {
        DRAVANIXAccessDescriptor dravanixAccessDescriptor;
        try {
            dravanixAccessDescriptor =
                JsonMappers.STANDARD.readValue(
                    dravanixAccessDescriptorAsUnwrappedString,
                    DRAVANIXAccessDescriptor.class);
        } catch (IOException e) {
            throw ExceptionFactory.findExceptionForMappingIOException(e, dravanixAccessDescriptorAsUnwrappedString);
        }
        // This variant reads the bare descriptor and does not look at any error field.
        return dravanixAccessDescriptor;
    }

    public String mapDRAVANIXAccessDescriptorWithEmailToString(DRAVANIXAccessDescriptorWithEmail dravanixAccessDescriptorWithEmail) throws GenericDRAVANIXException {
        try {
            return JsonMappers.WRAP_UNWRAP_ROOT_VALUE.writeValueAsString(dravanixAccessDescriptorWithEmail);
        } catch (JsonProcessingException e) {
            throw new GenericDRAVANIXException("Mapping DRAVANIXAccessDescriptorWithEmail to String failed.", e);
        }
    }

    public void mapJsonNodeToDRAVANIXErrorAndThrow(JsonNode errorWrapped) throws DRAVANIXException {
        DRAVANIXException dravanixSDKException = null;

        // A node that is not an ObjectNode, such as a text code, is first matched by its text
        // through ExceptionFactory.findExceptionForString.
        if (!ObjectNode.class.isAssignableFrom(errorWrapped.getClass())) {
            dravanixSDKException = ExceptionFactory.findExceptionForString(errorWrapped.asText());
        }
        // If the text gave no match, or the node is an object, its JSON is read as an DRAVANIXError
        // and mapped to an exception; a read failure yields the mapping exception instead.
        if (dravanixSDKException == null) {
            DRAVANIXError unwrapped = null;
            String errorWrappedString = errorWrapped.toString();
            try {
                unwrapped = JsonMappers.STANDARD.readValue(errorWrappedString, DRAVANIXError.class);
                dravanixSDKException = ExceptionFactory.findExceptionForDRAVANIXError(unwrapped);
            } catch (IOException e) {
                dravanixSDKException = ExceptionFactory.findExceptionForMappingIOException(e, errorWrappedString);
            }
        }
        throw dravanixSDKException;
    }

    public String mapJsonNodeToString(JsonNode resultNode) throws GenericDRAVANIXException {
        try {
            return JsonMappers.STANDARD.writeValueAsString(resultNode);
        } catch (JsonProcessingException e) {
            throw new GenericDRAVANIXException("Mapping JsonNode to String failed.", e);
        }
    }

    public void checkForErrorsAndThrow(JsonNode jsonNode) throws DRAVANIXException {
        // check if response contains an error
        JsonNode errorWrapped = jsonNode.get("error");
        if (errorWrapped != null
                && !NULL.equals(errorWrapped.asText())
                && !UNDEFINED.equals(errorWrapped.asText())) {
            mapJsonNodeToDRAVANIXErrorAndThrow(errorWrapped);
        }

        // The field is stripped only after the error check passes, so callers get the payload
        // without an "error" entry. A non-object node such as an array has no fields: get("error")
        // returns null for it and it is left as it is.
        if (jsonNode instanceof ObjectNode objectNode) {
            objectNode.remove("error");
        }
    }
}
