/*
 * Abstract base for the mail response wrappers. It fixes the JSON key mail, which both subclasses
 * use for their delivery, and forwards the error to BaseNodeWrapper.
 */
package com.dravanix.sdk.delivery.model.wrapper;

import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.base.model.wrapper.BaseNodeWrapper;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public abstract class MailResponseWrapper extends BaseNodeWrapper {
  public static final String DRAVANIX_DELIVERY_PROPERTY = "mail";

  protected MailResponseWrapper(DRAVANIXError error) {
    super(error);
  }
}
