/*
 * Transfer form of a delivery as received for download: the base delivery plus its downloadable
 * files, its original recipients and a password-protected flag. Built through the Lombok builder
 * (which goes through the checking constructor of DeliveryDTO) or by Jackson through the annotated
 * constructor, which turns the plain body string into a MessageDTO keyed by the delivery uuid.
 * Files, original recipients and the flag are bound afterwards through their setters. Unlike the
 * DRAVANIXDownloadDelivery model, the files are part of the JSON form.
 */
package com.dravanix.sdk.delivery.model.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.delivery.api.DownloadDelivery;
import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
@SuperBuilder
public class DownloadDeliveryDTO extends DeliveryDTO implements DownloadDelivery {

    @JsonProperty(FILES_PROPERTY)
    private List<DownloadFileDTO> files;
    @JsonProperty(ORIGINAL_RECIPIENTS_PROPERTY)
    private List<String> originalRecipients;
    @JsonProperty(PASSWORD_PROTECTED_PROPERTY)
    private boolean passwordProtected;

    @JsonCreator
    public DownloadDeliveryDTO(@JsonProperty(SUBJECT_PROPERTY) String subject, @JsonProperty(BODY_PROPERTY) String body,
                               @JsonProperty(SECURITY_LEVEL_PROPERTY) Integer securityLevel, @JsonProperty(SENDER_PROPERTY) String sender,
                               @JsonProperty(TO_RECIPIENTS_PROPERTY) List<String> toRecipients, @JsonProperty(CC_RECIPIENTS_PROPERTY) List<String> ccRecipients,
                               @JsonProperty(BCC_RECIPIENTS_PROPERTY) List<String> bccRecipients, @JsonProperty(UUID_PROPERTY) String uuid,
                               @JsonProperty(EXPIRATION_PERIOD_PROPERTY) Long expirationPeriod, @JsonProperty(CREATED_DATE_PROPERTY) Long createdDate,
                               @JsonProperty(SENT_DATE_PROPERTY) Long sentDate, @JsonProperty(FOLDER_UUID_PROPERTY) String folderUuid,
                               @JsonProperty(TOTAL_SIZE_PROPERTY) Long totalSize, @JsonProperty(OWNER_DELIVERY_UUID_PROPERTY) String ownerDeliveryUuid) {
        // A message object is always created, even when the JSON has no body.
        super(subject, new MessageDTO(body, uuid), securityLevel, sender, toRecipients, ccRecipients, bccRecipients, uuid,
                expirationPeriod, createdDate, sentDate, folderUuid, totalSize, ownerDeliveryUuid);
    }
}
