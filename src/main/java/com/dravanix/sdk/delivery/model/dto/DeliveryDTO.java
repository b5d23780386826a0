/*
 * An abstract JSON data-transfer form of a delivery, serialized under the root name "mail" with a
 * fixed property order. The constructor removes null entries from the three recipient lists and
 * rejects a delivery that has no recipients. The body is stored as a MessageDTO: setBody converts
 * an DRAVANIXMessage through DeliverySDKDTOMapper and casts any other Message. unwrapMessage writes
 * only the message text as the JSON "body" field. isExpired compares the current time with
 * createdDate plus expirationPeriod, both in milliseconds.
 */
package com.dravanix.sdk.delivery.model.dto;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.dravanix.sdk.delivery.api.Message;
import com.dravanix.sdk.delivery.model.Delivery;
import com.dravanix.sdk.delivery.model.DRAVANIXMessage;
import com.dravanix.sdk.delivery.spi.DeliverySDKDTOMapper;
import com.dravanix.sdk.delivery.spi.helper.DeliveryHelper;

import java.time.Instant;
import java.util.List;
import java.util.Optional;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Data
@NoArgsConstructor
@SuperBuilder
@JsonPropertyOrder({"uuid", "createdDate", "sentDate", "expirationPeriod", "securityLevel",
        "subject", "toRecipients", "ccRecipients", "bccRecipients", "body",
        "folderUuid", "from", "totalSize", "ownerDeliveryUuid"})
@JsonRootName("mail")
public abstract class DeliveryDTO implements Delivery {
    @Getter
    @Setter
    @JsonProperty("subject")
    private String subject;

    // This field has no setter annotation. It is assigned by the constructor or by
    // setBody(Message), and it is serialized through unwrapMessage.
    @Getter
    private MessageDTO body;
    @Getter
    @Setter
    @JsonProperty("securityLevel")
    private Integer securityLevel;
    @Getter
    @Setter
    @JsonProperty("from")
    private String sender;
    @Getter
    @Setter
    @JsonProperty("toRecipients")
    private List<String> toRecipients;
    @Getter
    @Setter
    @JsonProperty("ccRecipients")
    private List<String> ccRecipients;
    @Getter
    @Setter
    @JsonProperty("bccRecipients")
    private List<String> bccRecipients;
    @Getter
    @Setter
    @JsonProperty("uuid")
    private String uuid;
    @Getter
    @Setter
    @JsonProperty("expirationPeriod")
    private Long expirationPeriod;
    @Getter
    @Setter
    @JsonProperty("createdDate")
    private Long createdDate;
    @Getter
    @Setter
    @JsonProperty("sentDate")
    private Long sentDate;
    @Getter
    @Setter
    @JsonProperty("folderUuid")
    private String folderUuid;
    @Getter
    @Setter
    @JsonProperty("totalSize")
    private Long totalSize;
    @Getter
    @Setter
    @JsonProperty("ownerDeliveryUuid")
    private String ownerDeliveryUuid;

    protected DeliveryDTO(String subject, MessageDTO body, Integer securityLevel, String sender, List<String> toList, List<String> ccList,
                          List<String> bccList, String uuid, Long expirationPeriod, Long createdDate, Long sentDate, String folderUuid,
                          Long totalSize, String ownerDeliveryUuid) {
        this.subject = subject;
        this.body = body;
        this.securityLevel = securityLevel;
        this.sender = sender;
        // The recipient check below runs on these filtered lists, not on the lists that were
        // passed in.
        this.toRecipients = DeliveryHelper.filterNullStrings(toList);
        this.ccRecipients = DeliveryHelper.filterNullStrings(ccList);
        this.bccRecipients = DeliveryHelper.filterNullStrings(bccList);
        this.uuid = uuid;
        this.expirationPeriod = expirationPeriod;
        this.createdDate = createdDate;
        this.sentDate = sentDate;
        this.totalSize = totalSize;
        this.folderUuid = folderUuid;
        this.ownerDeliveryUuid = ownerDeliveryUuid;

        // At least one list must keep an entry. For example, empty to and cc lists with one bcc
        // address pass, while three empty lists throw.
        if (this.toRecipients.isEmpty() && this.ccRecipients.isEmpty() && this.bccRecipients.isEmpty()) {
            throw new IllegalArgumentException("There are no recipients for the delivery. This is invalid");
        }
    }

    // Builders go through the checking constructor above, so built objects get the same filtering.
    protected DeliveryDTO(DeliveryDTOBuilder<?, ?> b) {
        this(b.subject, b.body, b.securityLevel, b.sender, b.toRecipients, b.ccRecipients, b.bccRecipients, b.uuid,
                b.expirationPeriod, b.createdDate, b.sentDate, b.folderUuid, b.totalSize, b.ownerDeliveryUuid);
    }

    @Override
    public void setBody(Message message) {
        // A null message fails the instanceof test and takes the cast branch, which sets body to
        // null. A Message that is neither an DRAVANIXMessage nor a MessageDTO fails the cast.
        if (message instanceof DRAVANIXMessage) {
            this.body = DeliverySDKDTOMapper.INSTANCE.messageToMessageDTO((DRAVANIXMessage) message);

        } else {
            this.body = (MessageDTO) message;

        }
    }

    @JsonGetter("body")
    public String unwrapMessage() {
        // A null body serializes as a null "body" value.
        return Optional.ofNullable(this.body).map(Message::getMessage).orElse(null);
    }

    @JsonIgnore
    public boolean isExpired() {
        Instant i = Instant.now();
        // With createdDate 1000 and expirationPeriod 500, the expiry instant is 1500 ms after the
        // epoch, and the delivery counts as expired only strictly after that instant. If either
        // field is null, unboxing throws a NullPointerException.
        return i.isAfter(Instant.ofEpochMilli(this.createdDate).plusMillis(this.expirationPeriod));
    }

}
