/*
 * Configures the DELETE_SECUPASS operation for one user; the constructor throws
 * NullPointerException on a null server URI or user identifier, otherwise sets the operation and
 * stores both values in the superclass.
 */
package com.dravanix.camel.component.admin.user.configuration;

import java.net.URI;

import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

import org.apache.camel.spi.UriParams;

@EqualsAndHashCode(callSuper = true)
@ToString
@UriParams
public class DeleteSecuPassConfiguration extends UserAdminRouteConfiguration {

   public DeleteSecuPassConfiguration(
         final @NonNull URI serverUri,
         final @NonNull String userIdentifier) {
      setOperation(UserAdminOperation.DELETE_SECUPASS);
      setServerUri(serverUri);
      setUserIdentifier(userIdentifier);
   }
}
