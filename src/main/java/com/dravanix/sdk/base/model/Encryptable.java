/*
 * Contract for a uuid-identified item whose optional data may be encrypted.
 */
package com.dravanix.sdk.base.model;

import java.util.Optional;

public interface Encryptable<T> {

  Optional<T> getData();

  boolean isEncrypted();

  String getUuid();
}
