/*
 * Configures forcing a password change on one user: after Lombok's null checks on both arguments,
 * the constructor sets FORCE_PASSWORD_CHANGE and stores the server URI and user identifier through
 * the inherited setters.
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
public class ForcePasswordChangeConfiguration extends UserAdminRouteConfiguration {

   public ForcePasswordChangeConfiguration(
         final @NonNull URI serverUri,
         final @NonNull String userIdentifier) {
      setOperation(UserAdminOperation.FORCE_PASSWORD_CHANGE);
      setServerUri(serverUri);
      setUserIdentifier(userIdentifier);
   }
}
