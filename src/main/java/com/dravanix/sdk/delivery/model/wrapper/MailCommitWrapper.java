/*
 * Wraps a delivery being committed so that Jackson writes it under the single JSON key mailSend.
 */
package com.dravanix.sdk.delivery.model.wrapper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.delivery.model.DRAVANIXCommitDelivery;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class MailCommitWrapper {
  public static final String MAIL_SEND_PROPERTY = "mailSend";
  @JsonProperty(MAIL_SEND_PROPERTY)
  private DRAVANIXCommitDelivery mailSend;
}
