/*
 * Converts delivery models, delivery DTOs and mail wrappers to and from JSON text using the shared
 * mappers in JsonMappers. Every Jackson failure becomes a GenericDRAVANIXException or an exception
 * chosen by ExceptionFactory. Writing goes straight through STANDARD, WRAP_ROOT_VALUE or
 * WRAP_UNWRAP_ROOT_VALUE, depending on the type. Reading the two DTO types instead uses private
 * mapper copies, built lazily once under one shared lock and then cached in static fields, so the
 * shared mappers are never changed. Reading server responses checks the wrapper's error and throws
 * before any delivery is returned.
 */
package com.dravanix.sdk.delivery.spi;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleAbstractTypeResolver;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.dravanix.camel.architecture.ArchitectureAllowCreateObjectMapper;
import com.dravanix.camel.architecture.ArchitectureAllowMutateObjectMapper;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.api.ExceptionFactory;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.delivery.model.DRAVANIXDownloadDelivery;
import com.dravanix.sdk.delivery.model.DRAVANIXUploadDelivery;
import com.dravanix.sdk.delivery.model.dto.DownloadDeliveryDTO;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;
import com.dravanix.sdk.delivery.model.wrapper.MailCommitWrapper;
import com.dravanix.sdk.delivery.model.wrapper.MailDownloadResponseWrapper;
import com.dravanix.sdk.delivery.model.wrapper.MailUploadResponseWrapper;
import com.dravanix.sdk.file.api.DownloadFile;
import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;
import com.dravanix.sdk.file.model.file.dto.IOUploadFileDTO;
import com.dravanix.sdk.file.model.file.dto.UploadFileDTO;

import java.io.IOException;

public final class DeliverySDKObjectMapper {

    // guards the lazy creation of the customized mappers
    private static final Object $LOCK = new Object[0];

    /**
     * Error text used by both download serializers, the one for the model and the one for the DTO.
     */
    protected static final String MAPPING_FTAPIDOWNLOAD_DELIVERY_TO_STRING_FAILED = "Mapping DRAVANIXDownloadDelivery to String failed.";

    /**
     * Used by the upload model serializer, the upload DTO serializer and the JsonNode conversion,
     * so the message alone does not tell which of them failed.
     */
    private static final String MAPPING_FTAPIUPLOAD_DELIVERY_TO_STRING_FAILED = "Mapping DRAVANIXUploadDelivery to String failed.";

    /**
     * Cached result of objectMapperWithDownloadDeliveryImplementation. It is null until the first
     * call and is then reused for the life of the class; it is read and written only while holding
     * $LOCK.
     */
    private static ObjectMapper objectMapperWithDownloadFileImplementation;
    /**
     * Same caching for objectMapperWithUploadDeliveryImplementation, guarded by the same $LOCK.
     */
    private static ObjectMapper objectMapperWithUploadFileImplementation;


    /**
     * Maps the {@link DRAVANIXUploadDelivery} to a JsonNode by serializing it with
     * the root wrapping mapper and reading the result back as a tree. A possible
     * {@link IOException} has to be wrapped.
     *
     * @param uploadDelivery the {@link DRAVANIXUploadDelivery} to transform to a
     *        JsonNode
     * @return an {@link JsonNode} representation of the
     *         {@link DRAVANIXUploadDelivery}
     * @throws GenericDRAVANIXException thrown if the mapping fails
     */
    public static JsonNode mapDravanixDeliveryToJsonNode(final DRAVANIXUploadDelivery uploadDelivery)
                    throws GenericDRAVANIXException {
        final ObjectMapper objectMapper = JsonMappers.WRAP_ROOT_VALUE;
        try {
            // Round-trips through a String: writeValueAsString applies the mapper's settings, and
            // readTree parses that text back into a tree. Catching IOException covers both steps,
            // because JsonProcessingException is a subclass of it.
            return objectMapper.readTree(objectMapper.writeValueAsString(uploadDelivery));
        } catch (final IOException ex) {
            throw new GenericDRAVANIXException(MAPPING_FTAPIUPLOAD_DELIVERY_TO_STRING_FAILED,
                            ex);
        }
    }


    /**
     * The upload model is written with WRAP_UNWRAP_ROOT_VALUE, while the download overload below
     * uses STANDARD, so the two overloads must be changed separately.
     */
    public static String mapDravanixDeliveryToString(final DRAVANIXUploadDelivery uploadDelivery) throws GenericDRAVANIXException {
        try {
            return JsonMappers.WRAP_UNWRAP_ROOT_VALUE.writeValueAsString(uploadDelivery);
        } catch (final JsonProcessingException ex) {
            throw new GenericDRAVANIXException(DeliverySDKObjectMapper.MAPPING_FTAPIUPLOAD_DELIVERY_TO_STRING_FAILED,
                            ex);
        }
    }

    public static String mapDravanixDeliveryToString(final DRAVANIXDownloadDelivery downloadDelivery) throws GenericDRAVANIXException {
        try {
            return JsonMappers.STANDARD.writeValueAsString(downloadDelivery);
        } catch (final JsonProcessingException ex) {
            throw new GenericDRAVANIXException(DeliverySDKObjectMapper.MAPPING_FTAPIDOWNLOAD_DELIVERY_TO_STRING_FAILED,
                            ex);
        }
    }

    public static DownloadDeliveryDTO mapStringToDravanixDownloadDeliveryDTO(final String input) throws GenericDRAVANIXException {
        try {
            // Reads through the cached copy that resolves DownloadFile to DownloadFileDTO; the
            // first call in the process also builds that mapper.
            return objectMapperWithDownloadDeliveryImplementation().readValue(input, DownloadDeliveryDTO.class);
        } catch (final IOException ex) {
            throw new GenericDRAVANIXException("Mapping String to DRAVANIXDownloadDeliveryDTO failed.", ex);
        }
    }

    @ArchitectureAllowCreateObjectMapper(justification = "We create a new instance of the ObjectMapper and only register a module to it, which does not affect the default ObjectMapper bean in any way.")
    @ArchitectureAllowMutateObjectMapper(justification = "We create a new instance of the ObjectMapper and only register a module to it, which does not affect the default ObjectMapper bean in any way.")
    private static ObjectMapper objectMapperWithDownloadDeliveryImplementation() {
        // Both factory methods lock the same object and do the null check inside the lock, so each
        // mapper is built at most once even when first calls race. Every call still takes the lock
        // after the cache is filled.
        synchronized ($LOCK) {
            if (objectMapperWithDownloadFileImplementation != null) {
                return objectMapperWithDownloadFileImplementation;
            }
            // copy() gives an independent mapper with the same configuration, so registering the
            // module below leaves the shared WRAP_UNWRAP_ROOT_VALUE unchanged.
            final ObjectMapper objectMapper = JsonMappers.WRAP_UNWRAP_ROOT_VALUE.copy();
            final SimpleAbstractTypeResolver resolver = new SimpleAbstractTypeResolver();
            // When reading, any property declared as DownloadFile is instantiated as
            // DownloadFileDTO.
            resolver.addMapping(DownloadFile.class, DownloadFileDTO.class);
            final SimpleModule module = new SimpleModule("CustomDownloadFileImplementation",
                                                         Version.unknownVersion());
            module.setAbstractTypes(resolver);
            objectMapper.registerModule(module);
            // The mapper is cached only after the module is registered, so no caller ever receives
            // a mapper without the type mapping.
            objectMapperWithDownloadFileImplementation = objectMapper;
            return objectMapper;
        }
    }

    @ArchitectureAllowCreateObjectMapper(justification = "We create a new instance of the ObjectMapper and only register a module to it, which does not affect the default ObjectMapper bean in any way.")
    @ArchitectureAllowMutateObjectMapper(justification = "We create a new instance of the ObjectMapper and only register a module to it, which does not affect the default ObjectMapper bean in any way.")
    private static ObjectMapper objectMapperWithUploadDeliveryImplementation() {
        synchronized ($LOCK) {
            if (objectMapperWithUploadFileImplementation != null) {
                return objectMapperWithUploadFileImplementation;
            }
            final ObjectMapper objectMapper = JsonMappers.WRAP_UNWRAP_ROOT_VALUE.copy();
            final SimpleAbstractTypeResolver resolver = new SimpleAbstractTypeResolver();
            // Here a declared UploadFileDTO is resolved to IOUploadFileDTO during deserialization.
            resolver.addMapping(UploadFileDTO.class, IOUploadFileDTO.class);
            final SimpleModule module = new SimpleModule("CustomUploadFileImplementation",
                                                         Version.unknownVersion());
            module.setAbstractTypes(resolver);
            objectMapper.registerModule(module);
            objectMapperWithUploadFileImplementation = objectMapper;
            return objectMapper;
        }
    }

    /**
     * MailCommitWrapper is written with STANDARD, not with one of the root-wrapping mappers.
     */
    public static String mapMailCommitWrapperToString(final MailCommitWrapper wrapper) throws GenericDRAVANIXException {
        try {
            return JsonMappers.STANDARD.writeValueAsString(wrapper);
        } catch (final JsonProcessingException ex) {
            throw new GenericDRAVANIXException("Mapping MailCommitWrapper to String failed.", ex);
        }
    }

    public static UploadDeliveryDTO mapStringToDravanixUploadDeliveryDTO(final String input) throws GenericDRAVANIXException {
        try {
            // Uses the cached copy with the upload type mapping; building it happens on the first
            // call.
            return objectMapperWithUploadDeliveryImplementation().readValue(input, UploadDeliveryDTO.class);
        } catch (final IOException ex) {
            throw new GenericDRAVANIXException("Mapping String to UploadDeliveryDTO failed.", ex);
        }
    }

    /**
     * Writing uses the shared mapper rather than the cached copy, since the abstract-type mapping
     * matters only when reading.
     */
    public static String mapDravanixUploadDeliveryDTOToString(final UploadDeliveryDTO deliveryDTO) throws GenericDRAVANIXException {
        try {
            return JsonMappers.WRAP_UNWRAP_ROOT_VALUE.writeValueAsString(deliveryDTO);
        } catch (final JsonProcessingException ex) {
            throw new GenericDRAVANIXException(DeliverySDKObjectMapper.MAPPING_FTAPIUPLOAD_DELIVERY_TO_STRING_FAILED,
                            ex);
        }
    }

    /**
     * The download DTO is written with WRAP_UNWRAP_ROOT_VALUE, whereas the download model overload
     * uses STANDARD.
     */
    public static String mapDravanixDownloadDeliveryDTOToString(final DownloadDeliveryDTO deliveryDTO) throws GenericDRAVANIXException {
        try {
            return JsonMappers.WRAP_UNWRAP_ROOT_VALUE.writeValueAsString(deliveryDTO);
        } catch (final JsonProcessingException ex) {
            throw new GenericDRAVANIXException(DeliverySDKObjectMapper.MAPPING_FTAPIDOWNLOAD_DELIVERY_TO_STRING_FAILED,
                            ex);
        }
    }

    /**
     * A non-null error takes precedence: a body that carries both an error and a delivery throws
     * instead of returning the delivery.
     */
    public static DRAVANIXUploadDelivery mapStringToDravanixUploadDelivery(final String input) throws DRAVANIXException {
        try {
            final MailUploadResponseWrapper responseWrapper = JsonMappers.STANDARD.readValue(input,
                                                                                             MailUploadResponseWrapper.class);
            final DRAVANIXError error = responseWrapper.getError();
            if (error != null) {
                // Throws whichever exception ExceptionFactory picks for this server error.
                throw ExceptionFactory.findExceptionForDRAVANIXError(error);
            }
            return responseWrapper.getDravanixDelivery();
        } catch (final IOException ex) {
            // Parse failures are passed on together with the raw input text.
            throw ExceptionFactory.findExceptionForMappingIOException(ex, input);
        }
    }

    /**
     * Same flow as the upload variant, except that the delivery is read after the try block, once
     * the error check has passed.
     */
    public static DRAVANIXDownloadDelivery mapStringToDravanixDownloadDelivery(final String input) throws DRAVANIXException {
        MailDownloadResponseWrapper responseWrapper;
        try {
            responseWrapper = JsonMappers.STANDARD.readValue(input, MailDownloadResponseWrapper.class);
            final DRAVANIXError error = responseWrapper.getError();
            if (error != null) {
                throw ExceptionFactory.findExceptionForDRAVANIXError(error);
            }
        } catch (final IOException ex) {
            throw ExceptionFactory.findExceptionForMappingIOException(ex, input);
        }
        return responseWrapper.getDravanixDelivery();
    }

    /**
     * Parses a bare DRAVANIXDownloadDelivery with no response wrapper, so there is no error field to
     * check and only parse failures become exceptions.
     */
    public static DRAVANIXDownloadDelivery mapStringToDravanixDownloadDeliveryNoWrapper(final String input) throws DRAVANIXException {
        try {
            return JsonMappers.STANDARD.readValue(input, DRAVANIXDownloadDelivery.class);
        } catch (final IOException ex) {
            throw ExceptionFactory.findExceptionForMappingIOException(ex, input);
        }
    }

    /**
     * Throws even when reached by reflection, which keeps the class static-only.
     */
    private DeliverySDKObjectMapper() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
