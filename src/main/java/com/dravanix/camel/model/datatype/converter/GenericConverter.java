/*
 * Provides a Camel converter from any Map to a case-insensitive map, plus a copy helper that
 * round-trips an object through JSON.
 */
package com.dravanix.camel.model.datatype.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dravanix.camel.mapper.JsonMappers;

import java.io.Serializable;
import java.util.Map;

import org.apache.camel.Converter;
import org.apache.camel.TypeConverters;
import org.apache.camel.util.CaseInsensitiveMap;
import org.springframework.stereotype.Component;

@Component
public class GenericConverter implements TypeConverters {

	private final ObjectMapper objectMapper = JsonMappers.INCLUDE_NON_NULL;

	@SuppressWarnings("unchecked")
	public <T extends Serializable> T copy(T object) throws JsonProcessingException {
		// Deserializes into the object's runtime class, so a subclass stays a subclass; a null
		// object throws at getClass().
		return (T) objectMapper.readValue(
				objectMapper.writeValueAsString(object),
				object.getClass());
	}

	@Converter
	public CaseInsensitiveMap toCaseInsensitiveMap(Map m) {
		// Null input gives null rather than an empty map.
		if (m == null) {
			return null;
		}
		return new CaseInsensitiveMap(m);
	}

}
