/*
 * Serializes DeliveryDownloads to JSON with the shared JsonMappers.STANDARD mapper, either as a
 * string or as an in-memory byte stream built from that string.
 */
package com.dravanix.camel.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.dravanix.camel.component.model.DeliveryDownloads;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.sdk.base.api.Constants;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.camel.Converter;
import org.apache.camel.TypeConverters;
import org.springframework.stereotype.Component;

/**
 * Converters for delivery downloads.
 *
 */
@Component
public class DeliveryDownloadsConverter implements TypeConverters {
	@Converter
	public String toString(DeliveryDownloads downloads) throws JsonProcessingException{
		return JsonMappers.STANDARD.writeValueAsString(downloads);
	}
	
	@Converter
	public InputStream toInputStream(DeliveryDownloads downloads) throws JsonProcessingException{
		// Reusing toString keeps the stream bytes identical to the string conversion, and any
		// JsonProcessingException is thrown before a stream is created.
		String json = toString(downloads);
		return new ByteArrayInputStream(json.getBytes(Constants.Defaults.DEFAULT_CHARSET));
	}
}
