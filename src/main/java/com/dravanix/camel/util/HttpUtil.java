/*
 * Maps an HTTP Content-Type header to a small enum of the types the routes tell apart.
 */
package com.dravanix.camel.util;

import java.util.Arrays;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.UtilityClass;

import org.apache.camel.Exchange;
import org.apache.camel.Header;

@UtilityClass
public class HttpUtil {
	@Getter
	@RequiredArgsConstructor
	public enum ContentType {
		UNKNOWN(""),
		APPLICATION_JSON("application/json"),
		MULTIPART_FORM_DATA("multipart/form-data");

		public static ContentType fromValue(String value) {
			return Arrays.stream(values()).filter(
							contentType -> contentType.value.equals(value)).
					findFirst().
					orElse(UNKNOWN);
		}

		private final String value;
	}

	public ContentType findContentType(@Header(Exchange.CONTENT_TYPE) String headerValue) {
		try {
			// Parameters are dropped by keeping only the MIME type, so "application/json;
			// charset=UTF-8" maps to APPLICATION_JSON; a missing header, an unparsable value or
			// any other type gives UNKNOWN.
			return headerValue == null ? ContentType.UNKNOWN : ContentType.fromValue(org.apache.hc.core5.http.ContentType.parse(headerValue).getMimeType());
		} catch (Exception e) {
			return ContentType.UNKNOWN;
		}
	}
}
