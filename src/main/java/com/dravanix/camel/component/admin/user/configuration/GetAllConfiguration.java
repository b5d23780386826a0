/*
 * Configures the GET_ALL operation, adding a polling delay to the inherited server URI and user
 * identifier. Camel can fill it through the no-argument constructor and setters, or the full
 * constructor sets everything at once.
 */
package com.dravanix.camel.component.admin.user.configuration;

import java.net.URI;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParam;
import org.apache.camel.spi.UriParams;

@Setter
@Getter
@EqualsAndHashCode(callSuper = true)
@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
@NoArgsConstructor(force = true, access = AccessLevel.PUBLIC)
@UriParams
public class GetAllConfiguration extends UserAdminRouteConfiguration {

   public static final String DELAY_PROPERTY = "delay";

   /**
    * 1000L × 60 × 5 = 300000, five minutes counted in milliseconds; the L suffix keeps the product
    * in long arithmetic.
    */
   @UriParam(
         defaultValue = "5 Minutes",
         description = "Set the delay between polling of users from the dravanix server.")
   @Metadata(required = false)
   private Long delay = 1000L * 60 * 5; //5 minutes

   public GetAllConfiguration(
         final URI uri,
         final String userIdentifier,
         final Long delay) {
      setOperation(UserAdminOperation.GET_ALL);
      setServerUri(uri);
      setUserIdentifier(userIdentifier);

      // A null delay keeps the initializer's 300000; any other value, including zero or a negative
      // number, is stored unchanged.
      this.delay = Optional.ofNullable(delay).orElse(this.delay);
   }
}
