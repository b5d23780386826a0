/*
 * Declares the contract for a delivery, meaning a message with subject, body, sender, recipient
 * lists, identifiers, timestamps and size, as getter and setter pairs. It also holds the JSON
 * property names that implementations use in their Jackson annotations, so a name changed here
 * changes the wire format of every implementing class.
 */
package com.dravanix.sdk.delivery.model;

import com.dravanix.sdk.delivery.api.Message;

import java.util.List;

public interface Delivery {

    String DELIVERY_JSON_OBJECT_NAME = "mail";
    String SUBJECT_PROPERTY = "subject";
    String BODY_PROPERTY = "body";
    String SECURITY_LEVEL_PROPERTY = "securityLevel";
    /**
     * The sender is written and read under the JSON name "from", not "sender".
     */
    String SENDER_PROPERTY = "from";
    String TO_RECIPIENTS_PROPERTY = "toRecipients";
    String CC_RECIPIENTS_PROPERTY = "ccRecipients";
    String BCC_RECIPIENTS_PROPERTY = "bccRecipients";
    String UUID_PROPERTY = "uuid";
    String EXPIRATION_PERIOD_PROPERTY = "expirationPeriod";
    String CREATED_DATE_PROPERTY = "createdDate";
    String SENT_DATE_PROPERTY = "sentDate";
    String FOLDER_UUID_PROPERTY = "folderUuid";
    String TOTAL_SIZE_PROPERTY = "totalSize";
    String OWNER_DELIVERY_UUID_PROPERTY = "ownerDeliveryUuid";
    /**
     * The names from here down describe subclass fields, such as the original recipients and the
     * password flag of a download delivery.
     */
    String FILES_PROPERTY = "files";
    String ORIGINAL_RECIPIENTS_PROPERTY = "originalRecipients";
    String PASSWORD_PROPERTY = "password";
    String PASSWORD_PROTECTED_PROPERTY = "passwordProtected";

    List<String> getBccRecipients();

    Message getBody();

    List<String> getCcRecipients();

    Long getCreatedDate();

    Long getExpirationPeriod();

    String getFolderUuid();

    String getOwnerDeliveryUuid();

    Integer getSecurityLevel();

    String getSender();

    Long getSentDate();

    String getSubject();

    List<String> getToRecipients();

    Long getTotalSize();

    String getUuid();

    void setBccRecipients(List<String> bccRecipients);

    /**
     * Accepts any Message, but DRAVANIXDelivery only stores MessageDTO or DRAVANIXMessage instances.
     */
    void setBody(Message body);

    void setCcRecipients(List<String> ccRecipients);

    void setCreatedDate(Long createdDate);

    void setExpirationPeriod(Long expirationPeriod);

    void setFolderUuid(String folderUuid);

    void setOwnerDeliveryUuid(String ownerDeliveryUuid);

    void setSecurityLevel(Integer securityLevel);

    void setSender(String sender);

    void setSentDate(Long sentDate);

    void setSubject(String subject);

    void setToRecipients(List<String> toRecipients);

    void setTotalSize(Long totalSize);

    void setUuid(String uuid);
}
