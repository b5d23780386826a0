/*
 * Holds the shared state of a delivery and maps it to and from JSON through Jackson annotations,
 * with Lombok generating accessors, equals and toString. Subclasses build it through the protected
 * constructor, which stores the fields and rejects a delivery left with no recipients at all. The
 * body is stored as an DRAVANIXMessage but leaves as a plain string through unwrapMessage, so the
 * JSON never carries the message object itself.
 */
package com.dravanix.sdk.delivery.model;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.dravanix.sdk.delivery.api.Message;
import com.dravanix.sdk.delivery.model.dto.MessageDTO;
import com.dravanix.sdk.delivery.spi.DeliverySDKDTOMapper;
import com.dravanix.sdk.delivery.spi.helper.DeliveryHelper;

import java.util.List;
import java.util.Optional;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@JsonRootName(Delivery.DELIVERY_JSON_OBJECT_NAME)
@JsonPropertyOrder({"uuid", "createdDate", "sentDate", "expirationPeriod", "securityLevel", "subject", "toRecipients", "ccRecipients", "bccRecipients", "body", "folderUuid", "from", "totalSize", "ownerDeliveryUuid"})
public abstract class DRAVANIXDelivery implements Delivery {
    @JsonProperty(SUBJECT_PROPERTY)
    private String subject;
    // No @JsonProperty here, because the JSON "body" value is produced by unwrapMessage.
    private DRAVANIXMessage body;
    @JsonProperty(SECURITY_LEVEL_PROPERTY)
    private Integer securityLevel;
    @JsonProperty(SENDER_PROPERTY)
    private String sender;
    @JsonProperty(TO_RECIPIENTS_PROPERTY)
    private List<String> toRecipients;
    @JsonProperty(CC_RECIPIENTS_PROPERTY)
    private List<String> ccRecipients;
    @JsonProperty(BCC_RECIPIENTS_PROPERTY)
    private List<String> bccRecipients;
    @JsonProperty(UUID_PROPERTY)
    private String uuid;
    @JsonProperty(EXPIRATION_PERIOD_PROPERTY)
    private Long expirationPeriod;
    @JsonProperty(CREATED_DATE_PROPERTY)
    private Long createdDate;
    @JsonProperty(SENT_DATE_PROPERTY)
    private Long sentDate;
    @JsonProperty(FOLDER_UUID_PROPERTY)
    private String folderUuid;
    @JsonProperty(TOTAL_SIZE_PROPERTY)
    private Long totalSize;
    @JsonProperty(OWNER_DELIVERY_UUID_PROPERTY)
    private String ownerDeliveryUuid;

    // The Lombok no-args constructor skips this constructor, so the recipient check below only
    // holds for objects built through it.
    protected DRAVANIXDelivery(String subject, DRAVANIXMessage body, Integer securityLevel, String sender, List<String> toRecipients, List<String> ccRecipients, List<String> bccRecipients, String uuid, Long expirationPeriod, Long createdDate, Long sentDate, String folderUuid, Long totalSize, String ownerDeliveryUuid) {
        this.subject = subject;
        this.body = body;
        this.securityLevel = securityLevel;
        this.sender = sender;
        // The three lists are stored as filterNullStrings returns them, and the emptiness check
        // below looks at those results, not at the raw arguments.
        this.toRecipients = DeliveryHelper.filterNullStrings(toRecipients);
        this.ccRecipients = DeliveryHelper.filterNullStrings(ccRecipients);
        this.bccRecipients = DeliveryHelper.filterNullStrings(bccRecipients);
        this.uuid = uuid;
        this.expirationPeriod = expirationPeriod;
        this.createdDate = createdDate;
        this.sentDate = sentDate;
        this.folderUuid = folderUuid;
        this.totalSize = totalSize;
        this.ownerDeliveryUuid = ownerDeliveryUuid;

        // One non-empty list is enough, for example only a single bcc recipient; the exception is
        // thrown only after all fields have been assigned.
        if (this.toRecipients.isEmpty() && this.ccRecipients.isEmpty() && this.bccRecipients.isEmpty()) {
            throw new IllegalArgumentException("There are no recipients for the delivery. This is invalid");
        }
    }

    @Override
    public void setBody(Message message) {
        if (message == null) {
            this.body = null;
        } else if (message instanceof MessageDTO) {
            this.body = DeliverySDKDTOMapper.INSTANCE.messageDTOToMessage((MessageDTO) message);
        } else {
            // Any other Message implementation fails here with a ClassCastException.
            this.body = (DRAVANIXMessage) message;
        }
    }

    // Serializes the body as its plain message text
    @JsonGetter(BODY_PROPERTY)
    public String unwrapMessage() {
        // Returns null when there is no body, and otherwise the body's getMessage value, which may
        // itself be null.
        return Optional.ofNullable(body).map(Message::getMessage).orElse(null);
    }
}
