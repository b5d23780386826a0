/*
 * The upload delivery a route builds from a Mail before handing it to the dravanix-delivery
 * endpoint. It adds no state to UploadDeliveryDTO, so it is sent, written as JSON and converted
 * back to a Mail exactly like its parent. Its builder is reached through createBuilder, because
 * the inherited static builder() already returns the parent's builder type. The fifteen-argument
 * constructor takes the body as a MessageDTO and the files between sentDate and totalSize; the
 * password is set afterwards through setPassword.
 */
package com.dravanix.camel.model.datatype.delivery;

import com.dravanix.sdk.delivery.model.dto.MessageDTO;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;
import com.dravanix.sdk.file.model.file.dto.UploadFileDTO;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@SuperBuilder(builderMethodName = "createBuilder")
public class SubjectBodyParsingDRAVANIXUploadDelivery extends UploadDeliveryDTO {

    public SubjectBodyParsingDRAVANIXUploadDelivery(String subject, MessageDTO body, Integer securityLevel, String sender,
                                                    List<String> toRecipients, List<String> ccRecipients, List<String> bccRecipients,
                                                    String uuid, Long expirationPeriod, Long createdDate, Long sentDate,
                                                    List<UploadFileDTO<?>> files, Long totalSize, String folderUuid, String ownerUuid) {
        // The recipient lists are filtered and checked by the DeliveryDTO constructor.
        super(subject, body, securityLevel, sender, toRecipients, ccRecipients, bccRecipients, uuid, expirationPeriod, createdDate,
                sentDate, files, totalSize, folderUuid, ownerUuid);
    }
}
