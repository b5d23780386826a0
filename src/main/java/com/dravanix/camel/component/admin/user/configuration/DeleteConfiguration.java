/*
 * Configures deletion of a user: Lombok's @NonNull makes the constructor reject a null server URI
 * or user identifier, then it fixes the operation to DELETE and stores both through inherited
 * setters.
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
public class DeleteConfiguration extends UserAdminRouteConfiguration {

   public DeleteConfiguration(
         final @NonNull URI serverUri,
         final @NonNull String userIdentifier) {
      setOperation(UserAdminOperation.DELETE);
      setServerUri(serverUri);
      setUserIdentifier(userIdentifier);
   }
}
