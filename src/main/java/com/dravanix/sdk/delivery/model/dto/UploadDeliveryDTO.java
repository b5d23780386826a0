/*
 * Transfer form of a delivery to be sent: the base delivery plus the files to upload and an
 * optional password. It can be built three ways. The builder (Lombok @SuperBuilder, so subclasses
 * extend it) and the fifteen-argument constructor both take the body as a MessageDTO. Jackson uses
 * the annotated constructor, which turns the plain body string into a MessageDTO keyed by the
 * delivery uuid. All three pass through the checking constructor of DeliveryDTO. Unlike the
 * DRAVANIXUploadDelivery model, the files are part of the JSON form; when reading, the
 * DeliverySDKObjectMapper resolves them to IOUploadFileDTO.
 */
package com.dravanix.sdk.delivery.model.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.delivery.api.UploadDelivery;
import com.dravanix.sdk.file.model.file.dto.UploadFileDTO;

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
public class UploadDeliveryDTO extends DeliveryDTO implements UploadDelivery {

    @JsonProperty(FILES_PROPERTY)
    private List<UploadFileDTO<?>> files;
    @JsonProperty(PASSWORD_PROPERTY)
    private String password;

    /**
     * The files sit between sentDate and totalSize here, while folderUuid and totalSize swap places
     * compared to the DeliveryDTO constructor. The password is not an argument; use setPassword.
     */
    public UploadDeliveryDTO(String subject, MessageDTO body, Integer securityLevel, String sender, List<String> toRecipients,
                             List<String> ccRecipients, List<String> bccRecipients, String uuid, Long expirationPeriod, Long createdDate,
                             Long sentDate, List<UploadFileDTO<?>> files, Long totalSize, String folderUuid, String ownerDeliveryUuid) {
        super(subject, body, securityLevel, sender, toRecipients, ccRecipients, bccRecipients, uuid, expirationPeriod, createdDate,
                sentDate, folderUuid, totalSize, ownerDeliveryUuid);
        this.files = files;
    }

    /**
     * Jackson matches each JSON key to the parameter with the same name; the files are bound
     * afterwards through setFiles.
     */
    @JsonCreator
    public UploadDeliveryDTO(@JsonProperty(SUBJECT_PROPERTY) String subject, @JsonProperty(BODY_PROPERTY) String body,
                             @JsonProperty(SECURITY_LEVEL_PROPERTY) Integer securityLevel, @JsonProperty(SENDER_PROPERTY) String sender,
                             @JsonProperty(TO_RECIPIENTS_PROPERTY) List<String> toRecipients, @JsonProperty(CC_RECIPIENTS_PROPERTY) List<String> ccRecipients,
                             @JsonProperty(BCC_RECIPIENTS_PROPERTY) List<String> bccRecipients, @JsonProperty(UUID_PROPERTY) String uuid,
                             @JsonProperty(EXPIRATION_PERIOD_PROPERTY) Long expirationPeriod, @JsonProperty(CREATED_DATE_PROPERTY) Long createdDate,
                             @JsonProperty(SENT_DATE_PROPERTY) Long sentDate, @JsonProperty(FOLDER_UUID_PROPERTY) String folderUuid,
                             @JsonProperty(TOTAL_SIZE_PROPERTY) Long totalSize, @JsonProperty(OWNER_DELIVERY_UUID_PROPERTY) String ownerDeliveryUuid,
                             @JsonProperty(PASSWORD_PROPERTY) String password) {
        // The message takes the delivery uuid as its own uuid, as in DRAVANIXUploadDelivery.
        super(subject, new MessageDTO(body, uuid), securityLevel, sender, toRecipients, ccRecipients, bccRecipients, uuid,
                expirationPeriod, createdDate, sentDate, folderUuid, totalSize, ownerDeliveryUuid);
        this.password = password;
    }
}
