/*
 * Holds a response that carries a download delivery under the shared mail key, plus an error that
 * the constructor passes up to the base wrapper. Jackson binds both constructor parameters by
 * their JSON names, and by default passes null for a key that is absent.
 */
package com.dravanix.sdk.delivery.model.wrapper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.delivery.model.DRAVANIXDownloadDelivery;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MailDownloadResponseWrapper extends MailResponseWrapper {
  @JsonProperty(DRAVANIX_DELIVERY_PROPERTY)
  private DRAVANIXDownloadDelivery dravanixDelivery;

  public MailDownloadResponseWrapper(
      @JsonProperty(DRAVANIX_DELIVERY_PROPERTY) DRAVANIXDownloadDelivery dravanixDelivery,
      @JsonProperty("error") DRAVANIXError error) {
    super(error);
    this.dravanixDelivery = dravanixDelivery;
  }
}
