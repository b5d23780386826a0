/*
 * Collects standard mail header names as shared string constants, so every route and processor
 * reading or setting mail headers uses the same spelling.
 */
package com.dravanix.camel.constants;

public interface MailConstants {

    String MAIL_FROM_HEADER = "From";
    String MAIL_TO_HEADER = "To";
    String MAIL_CC_HEADER = "Cc";
    String MAIL_BCC_HEADER = "Bcc";
    String MAIL_SUBJECT_HEADER = "Subject";
    String MAIL_DATE_HEADER = "Date";
    String MAIL_RETURN_PATH_HEADER = "Return-Path";
    String MAIL_SENDER_HEADER = "Sender";
    String MAIL_REPLY_TO_HEADER = "Reply-To";
    String MAIL_DELIVERED_TO_HEADER = "Delivered-To";
    String MAIL_CONTENT_TYPE_HEADER = "Content-Type";

}
