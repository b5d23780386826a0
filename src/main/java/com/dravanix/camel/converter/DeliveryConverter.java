/*
 * Registers Camel type converters that parse delivery JSON strings into upload and download
 * delivery objects, and turn upload and download delivery DTOs back into JSON strings, maps or
 * input streams. Parsing goes through DeliverySDKObjectMapper and string output through
 * DeliveryAssembler, while map output uses the shared JsonMappers.STANDARD mapper instead. The
 * stream converters call the string converters first, so a stream always carries exactly the JSON
 * that the string conversion would return.
 */
package com.dravanix.camel.converter;

import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.api.Constants;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.api.exception.GenericDRAVANIXException;
import com.dravanix.sdk.delivery.api.DeliveryAssembler;
import com.dravanix.sdk.delivery.api.DownloadDelivery;
import com.dravanix.sdk.delivery.api.UploadDelivery;
import com.dravanix.sdk.delivery.model.dto.DownloadDeliveryDTO;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;
import com.dravanix.sdk.delivery.spi.DeliverySDKObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.apache.camel.Converter;
import org.apache.camel.TypeConverters;
import org.springframework.stereotype.Component;

/**
 * Camel converters between delivery json and the internal representation 
 *
 */
@Component
public class DeliveryConverter implements TypeConverters {
	@Converter
	public UploadDelivery toUploadDelivery(String fromType) throws DRAVANIXException{
		return DeliverySDKObjectMapper.mapStringToDravanixUploadDeliveryDTO(fromType);
	}
	
	@Converter
	public DownloadDelivery toDownloadDelivery(String fromType) throws DRAVANIXException {
		return DeliverySDKObjectMapper.mapStringToDravanixDownloadDeliveryDTO(fromType);
	}
	
	@Converter
	public String toString(UploadDeliveryDTO fromType) throws GenericDRAVANIXException {
		return DeliveryAssembler.convertDeliveryToString(fromType);
	}
	
	@Converter
	public String toString(DownloadDeliveryDTO fromType) throws GenericDRAVANIXException {
		return DeliveryAssembler.convertDeliveryToString(fromType);
	}
	
	@Converter
	public Map<String, Object> toMap(DownloadDeliveryDTO toType) {
		// convertValue runs the DTO through Jackson's tree model, so nested objects come back as
		// nested maps and lists rather than typed values.
		return JsonMappers.STANDARD.convertValue(toType, Map.class);
	}
	
	@Converter
	public Map<String, Object> toMap(UploadDeliveryDTO toType) {
		return JsonMappers.STANDARD.convertValue(toType, Map.class);
	}
	
	@Converter
	public InputStream toInputStream(DownloadDeliveryDTO fromType) throws GenericDRAVANIXException{
		String json = toString(fromType);
		// The whole JSON is built in memory before the stream exists, so a serialization failure
		// surfaces as GenericDRAVANIXException here and never as a half-written stream.
		return new ByteArrayInputStream(json.getBytes(Constants.Defaults.DEFAULT_CHARSET));
	}
	
	@Converter
	public InputStream toInputStream(UploadDeliveryDTO fromType) throws GenericDRAVANIXException{
		String json = toString(fromType);
		return new ByteArrayInputStream(json.getBytes(Constants.Defaults.DEFAULT_CHARSET));
	}
}
