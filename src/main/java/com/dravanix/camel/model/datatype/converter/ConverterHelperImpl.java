/*
 * Implements ConverterHelper as a Spring component, copying fields one by one through the model
 * builders. Recipient collections are copied into new ArrayLists, which turns Mail's sets into
 * lists and detaches the DTO lists from the Mail. Body text is unwrapped from the DTO's message
 * object, or wrapped again through MessageFactory on the way out. File lists are delegated to the
 * interface defaults, so download files become SecuTransferFiles, and Mail files are written to
 * disk before upload DTOs are built.
 */
package com.dravanix.camel.model.datatype.converter;

import com.dravanix.camel.model.datatype.delivery.SubjectBodyParsingDRAVANIXUploadDelivery;
import com.dravanix.camel.model.datatype.delivery.SubjectBodyParsingDRAVANIXUploadDelivery.SubjectBodyParsingDRAVANIXUploadDeliveryBuilder;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.model.datatype.mail.Mail.MailBuilder;
import com.dravanix.sdk.delivery.api.MessageFactory;
import com.dravanix.sdk.delivery.model.dto.DownloadDeliveryDTO;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;
import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.camel.Exchange;
import org.springframework.stereotype.Component;

@Component
class ConverterHelperImpl implements ConverterHelper {

	@Override
	public Mail downloadDeliveryDTOToMail(DownloadDeliveryDTO downloadDeliveryDTO) {
		// A null DTO maps to null instead of to an empty Mail.
		if (downloadDeliveryDTO == null) {
			return null;
		} else {
			MailBuilder mail = Mail.builder();
			mail.sender(downloadDeliveryDTO.getSender());
			mail.subject(downloadDeliveryDTO.getSubject());
			mail.securityLevel(downloadDeliveryDTO.getSecurityLevel());
			mail.expirationPeriod(downloadDeliveryDTO.getExpirationPeriod());
			List<String> toRecipients = downloadDeliveryDTO.getToRecipients();
			// Copies the list, so later changes to the DTO's list do not reach the Mail; a null
			// list leaves the field unset on the builder.
			if (toRecipients != null) {
				mail.toRecipients(new ArrayList<String>(toRecipients));
			}
			List<String> ccRecipients = downloadDeliveryDTO.getCcRecipients();
			if (ccRecipients != null) {
				mail.ccRecipients(new ArrayList<String>(ccRecipients));
			}
			List<String> bccRecipients = downloadDeliveryDTO.getBccRecipients();
			if (bccRecipients != null) {
				mail.bccRecipients(new ArrayList<String>(bccRecipients));
			}
			// A null file list stays null here, because the collection helper returns null for it.
			mail.files(downloadFileDTOListToRouteFileCollection(downloadDeliveryDTO.getFiles()));
			mail.uuid(downloadDeliveryDTO.getUuid());
			mail.createdDate(downloadDeliveryDTO.getCreatedDate());
			// Only the message text of the body is kept; a missing body gives a null Mail body.
			mail.body(downloadDeliveryDTO.getBody() == null ? null : downloadDeliveryDTO.getBody().getMessage());
			return mail.build();
		}
	}

	@Override
	public SubjectBodyParsingDRAVANIXUploadDelivery mailToSubjectBodyParsingDRAVANIXUploadDelivery(Mail mail,
			Exchange exchange) {
		// Returns null only when both arguments are null; a null exchange alone still produces a
		// delivery.
		if (mail == null && exchange == null) {
			return null;
		} else {
			SubjectBodyParsingDRAVANIXUploadDeliveryBuilder<?, ?> subjectBodyParsingDRAVANIXUploadDelivery = SubjectBodyParsingDRAVANIXUploadDelivery
					.createBuilder();
			if (mail != null) {
				subjectBodyParsingDRAVANIXUploadDelivery.subject(mail.getSubject());
				subjectBodyParsingDRAVANIXUploadDelivery.securityLevel(mail.getSecurityLevel());
				subjectBodyParsingDRAVANIXUploadDelivery.sender(mail.getSender());
				Set<String> toRecipients = mail.getToRecipients();
				if (toRecipients != null) {
					// The set becomes a list in the set's iteration order.
					subjectBodyParsingDRAVANIXUploadDelivery.toRecipients(new ArrayList<String>(toRecipients));
				}
				Set<String> ccRecipients = mail.getCcRecipients();
				if (ccRecipients != null) {
					subjectBodyParsingDRAVANIXUploadDelivery.ccRecipients(new ArrayList<String>(ccRecipients));
				}
				Set<String> bccRecipients = mail.getBccRecipients();
				if (bccRecipients != null) {
					subjectBodyParsingDRAVANIXUploadDelivery.bccRecipients(new ArrayList<String>(bccRecipients));
				}
				subjectBodyParsingDRAVANIXUploadDelivery.uuid(mail.getUuid());
				subjectBodyParsingDRAVANIXUploadDelivery.expirationPeriod(mail.getExpirationPeriod());
				subjectBodyParsingDRAVANIXUploadDelivery.createdDate(mail.getCreatedDate());
			}
			// Body and files are set outside the mail check, matching the two mapping expressions
			// declared on the interface.
			subjectBodyParsingDRAVANIXUploadDelivery.body(MessageFactory.createMessage(mail.getBody(), null));
			// Non-disk files are copied into temporary files for this exchange before being
			// wrapped as upload DTOs.
			subjectBodyParsingDRAVANIXUploadDelivery.files(routeFilesToUploadFileDTOs(mail.getFiles(), exchange));
			return subjectBodyParsingDRAVANIXUploadDelivery.build();
		}
	}

	@Override
	public Mail uploadDeliveryDTOToMail(UploadDeliveryDTO uploadDeliveryDTO) {
		if (uploadDeliveryDTO == null) {
			return null;
		} else {
			MailBuilder mail = Mail.builder();
			mail.sender(uploadDeliveryDTO.getSender());
			mail.subject(uploadDeliveryDTO.getSubject());
			mail.securityLevel(uploadDeliveryDTO.getSecurityLevel());
			mail.expirationPeriod(uploadDeliveryDTO.getExpirationPeriod());
			List<String> toRecipients = uploadDeliveryDTO.getToRecipients();
			if (toRecipients != null) {
				mail.toRecipients(new ArrayList<String>(toRecipients));
			}
			List<String> ccRecipients = uploadDeliveryDTO.getCcRecipients();
			if (ccRecipients != null) {
				mail.ccRecipients(new ArrayList<String>(ccRecipients));
			}
			List<String> bccRecipients = uploadDeliveryDTO.getBccRecipients();
			if (bccRecipients != null) {
				mail.bccRecipients(new ArrayList<String>(bccRecipients));
			}
			// Unlike the download path, a null upload file list becomes an empty list through map.
			mail.files(map(uploadDeliveryDTO.getFiles()));
			mail.uuid(uploadDeliveryDTO.getUuid());
			mail.createdDate(uploadDeliveryDTO.getCreatedDate());
			mail.body(uploadDeliveryDTO.getBody() == null ? null : uploadDeliveryDTO.getBody().getMessage());
			return mail.build();
		}
	}

	/**
	 * The collection is presized to the list length: a null list returns null, an empty list
	 * returns an empty collection, and each entry is wrapped through
	 * secuTransferDownloadFileToRouteFile in order.
	 */
	protected Collection<RouteFile> downloadFileDTOListToRouteFileCollection(List<DownloadFileDTO> list) {
		if (list == null) {
			return null;
		} else {
			Collection<RouteFile> collection = new ArrayList<RouteFile>(list.size());
			for (DownloadFileDTO downloadFileDTO : list) {
				collection.add(secuTransferDownloadFileToRouteFile(downloadFileDTO));
			}

			return collection;
		}
	}

}
