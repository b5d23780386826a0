/*
 * An upload variant of a delivery that adds a password and a list of files to upload, and that
 * Jackson builds from JSON through the annotated constructor. The constructor wraps the body text
 * and the delivery uuid together into an DRAVANIXMessage. It passes each recipient list through
 * DeliveryHelper.filterNullStrings before handing everything to the DRAVANIXDelivery superclass. The
 * files are kept out of JSON and must be supplied in code.
 */
package com.dravanix.sdk.delivery.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.delivery.api.UploadDelivery;
import com.dravanix.sdk.delivery.spi.helper.DeliveryHelper;
import com.dravanix.sdk.file.model.file.dto.UploadFileDTO;

import java.util.Collections;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
public class DRAVANIXUploadDelivery extends DRAVANIXDelivery implements UploadDelivery {

    /**
     * Collections.emptyList() is immutable, so assign a new list through the setter rather than
     * adding to this default.
     */
    @JsonIgnore
    private List<UploadFileDTO<?>> files = Collections.emptyList();
    @JsonProperty("password")
    private String password;

    /**
     * Jackson matches each JSON key to the parameter with the same JsonProperty name, so the JSON
     * key "from" becomes the sender.
     */
    @JsonCreator
    public DRAVANIXUploadDelivery(@JsonProperty("subject") String subject,
                               @JsonProperty("body") String body,
                               @JsonProperty("securityLevel") Integer securityLevel,
                               @JsonProperty("from") String sender,
                               @JsonProperty("toRecipients") List<String> toRecipients,
                               @JsonProperty("ccRecipients") List<String> ccRecipients,
                               @JsonProperty("bccRecipients") List<String> bccRecipients,
                               @JsonProperty("uuid") String uuid,
                               @JsonProperty("expirationPeriod") Long expirationPeriod,
                               @JsonProperty("createdDate") Long createdDate,
                               @JsonProperty("sentDate") Long sentDate,
                               @JsonProperty("folderUuid") String folderUuid,
                               @JsonProperty("totalSize") Long totalSize,
                               @JsonProperty("ownerDeliveryUuid") String ownerDeliveryUuid,
                               @JsonProperty("password") String password) {
        // The message takes the delivery uuid as its own uuid. A null body still gives a message
        // whose getData returns empty bytes.
        super(subject, new DRAVANIXMessage(body, uuid), securityLevel, sender,
                DeliveryHelper.filterNullStrings(toRecipients),
                DeliveryHelper.filterNullStrings(ccRecipients),
                DeliveryHelper.filterNullStrings(bccRecipients),
                uuid, expirationPeriod, createdDate, sentDate, folderUuid,
                totalSize, ownerDeliveryUuid);
        // The password is assigned here because the superclass constructor has no parameter for
        // it.
        this.password = password;
    }
}
