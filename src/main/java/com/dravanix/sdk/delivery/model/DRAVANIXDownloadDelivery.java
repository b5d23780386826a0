/*
 * A delivery as received for download, which adds its file list, its original recipients and a
 * password-protected flag to the base delivery. Jackson creates it through the annotated
 * constructor, which turns the plain body string into an DRAVANIXMessage keyed by the delivery uuid.
 * Files are never read from JSON; setting them through setFiles also rewrites the inherited total
 * size, so the size follows the files given last.
 */
package com.dravanix.sdk.delivery.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.delivery.api.DownloadDelivery;
import com.dravanix.sdk.file.api.DownloadFile;
import com.dravanix.sdk.file.model.file.dto.DownloadFileDTO;

import java.util.Collections;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor(force = true)
public class DRAVANIXDownloadDelivery extends DRAVANIXDelivery implements DownloadDelivery {

    /**
     * Starts as an immutable empty list, so any changes must go through setFiles.
     */
    @JsonIgnore
    private List<DownloadFileDTO> files = Collections.emptyList();
    /**
     * Defaults to an immutable empty list when the JSON has no such key.
     */
    @JsonProperty(ORIGINAL_RECIPIENTS_PROPERTY)
    private List<String> originalRecipients = Collections.emptyList();
    @JsonProperty(PASSWORD_PROTECTED_PROPERTY)
    private boolean passwordProtected;

    @JsonCreator
    public DRAVANIXDownloadDelivery(@JsonProperty(SUBJECT_PROPERTY) String subject, @JsonProperty(BODY_PROPERTY) String body,
                                 @JsonProperty(SECURITY_LEVEL_PROPERTY) Integer securityLevel, @JsonProperty(SENDER_PROPERTY) String sender,
                                 @JsonProperty(TO_RECIPIENTS_PROPERTY) List<String> toRecipients, @JsonProperty(CC_RECIPIENTS_PROPERTY) List<String> ccRecipients,
                                 @JsonProperty(BCC_RECIPIENTS_PROPERTY) List<String> bccRecipients, @JsonProperty(UUID_PROPERTY) String uuid,
                                 @JsonProperty(EXPIRATION_PERIOD_PROPERTY) Long expirationPeriod, @JsonProperty(CREATED_DATE_PROPERTY) Long createdDate,
                                 @JsonProperty(SENT_DATE_PROPERTY) Long sentDate, @JsonProperty(FOLDER_UUID_PROPERTY) String folderUuid,
                                 @JsonProperty(TOTAL_SIZE_PROPERTY) Long totalSize, @JsonProperty(OWNER_DELIVERY_UUID_PROPERTY) String ownerDeliveryUuid) {
        // A message object is always created, even when the JSON has no body, so getBody is never
        // null after JSON construction; the recipient check in the parent constructor still
        // applies.
        super(subject, new DRAVANIXMessage(body, uuid), securityLevel, sender, toRecipients, ccRecipients, bccRecipients, uuid, expirationPeriod, createdDate, sentDate, folderUuid, totalSize, ownerDeliveryUuid);
    }

    // Total size is recomputed from the transfer lengths of the given files
    @Override
    public void setFiles(List<DownloadFileDTO> files) {
        // Two files with transfer lengths 100 and 250 give a total size of 350, and an empty list
        // gives 0; a null list throws before either field changes.
        setTotalSize(files.stream().mapToLong(DownloadFile::getTransferLength).sum());
        this.files = files;
    }

}
