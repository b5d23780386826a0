/*
 * Holds a response that carries an upload delivery under the shared mail key, plus an error passed
 * to the base wrapper. It mirrors the download wrapper and differs only in the delivery type
 * Jackson builds from that key.
 */
package com.dravanix.sdk.delivery.model.wrapper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.delivery.model.DRAVANIXUploadDelivery;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MailUploadResponseWrapper extends MailResponseWrapper {
  @JsonProperty(DRAVANIX_DELIVERY_PROPERTY)
  private DRAVANIXUploadDelivery dravanixDelivery;

  public MailUploadResponseWrapper(
      @JsonProperty(DRAVANIX_DELIVERY_PROPERTY) DRAVANIXUploadDelivery dravanixDelivery,
      @JsonProperty("error") DRAVANIXError error) {
    super(error);
    this.dravanixDelivery = dravanixDelivery;
  }
}
