/*
 * Registers Camel type converters for Mail. As a String a mail is JSON under the root name "mail",
 * which is how it travels over JMS, and such JSON is read back into a Mail. As a Map it holds the
 * same fields as its JSON, with the additional properties at the top level, which is what templates
 * and CSV rows are built from. Deliveries become mails and mails become upload deliveries through
 * ConverterHelper.INSTANCE, since Camel creates converters outside injection.
 */
package com.dravanix.camel.model.datatype.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.camel.model.datatype.delivery.SubjectBodyParsingDRAVANIXUploadDelivery;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.sdk.delivery.model.dto.DownloadDeliveryDTO;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;

import java.util.Map;

import org.apache.camel.Converter;
import org.apache.camel.Exchange;
import org.apache.camel.TypeConverters;
import org.springframework.stereotype.Component;

@Component
public class MailConverter implements TypeConverters {

	private static final TypeReference<Map<String, Object>> MAP_TYPE = new TypeReference<>() {
	};

	@Converter
	public String toString(Mail mail) throws JsonProcessingException {
		return JsonMappers.WRAP_UNWRAP_ROOT_VALUE.writeValueAsString(mail);
	}

	@Converter
	public Mail toMail(String json) throws JsonProcessingException {
		// Text that is no JSON object under the root name "mail" fails here, which Camel reports as
		// a failed conversion.
		return JsonMappers.WRAP_UNWRAP_ROOT_VALUE.readValue(json, Mail.class);
	}

	@Converter
	public Map<String, Object> toMap(Mail mail) {
		// Nested values come back as maps and lists, so attached files are maps of their JSON
		// fields.
		return JsonMappers.STANDARD.convertValue(mail, MAP_TYPE);
	}

	@Converter
	public Mail toMail(Map<String, Object> map) {
		// Keys that are no mail fields become additional properties.
		return JsonMappers.STANDARD.convertValue(map, Mail.class);
	}

	@Converter
	public Mail toMail(UploadDeliveryDTO uploadDeliveryDTO) {
		return ConverterHelper.INSTANCE.uploadDeliveryDTOToMail(uploadDeliveryDTO);
	}

	@Converter
	public Mail toMail(DownloadDeliveryDTO downloadDeliveryDTO) {
		return ConverterHelper.INSTANCE.downloadDeliveryDTOToMail(downloadDeliveryDTO);
	}

	@Converter
	public SubjectBodyParsingDRAVANIXUploadDelivery toSubjectBodyParsingDRAVANIXUploadDelivery(Mail mail, Exchange exchange) {
		// Files that are not on the local file system are copied into temporary files of this
		// exchange first.
		return ConverterHelper.INSTANCE.mailToSubjectBodyParsingDRAVANIXUploadDelivery(mail, exchange);
	}

}
