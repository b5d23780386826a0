/*
 * Holds the shared checks for SecuTransfer connection values: the url must be non-null and parse
 * as a URI, and the user must not be blank. The method is package-private, so only classes in this
 * package can call it.
 */
package com.dravanix.camel.config.sharesync.connection;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;

import lombok.experimental.UtilityClass;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

@UtilityClass
public class SecuTransferConfigurationValidator {

  /**
   * Validates the config values for a secu transfer connection
   * 
   * @param dravanixServerUrl  The secutransfer server url
   * @param dravanixUser       The secutransfer user
   * 
   * @throws IllegalArgumentException When one of the given values is not valid
   */
  @SuppressFBWarnings(value = "EXS_EXCEPTION_SOFTENING_NO_CONSTRAINTS", justification = "Thrown exceptions are directly passed to the Spring Boot context where they will show up for the config validation")
  void validateSecuTransferConnection(String dravanixServerUrl, String dravanixUser) {
    // Gives null its own message; otherwise the failure of URI.create on null would be caught
    // below and reported as an invalid url.
    Assert.notNull(dravanixServerUrl, "No \"dravanixServerUrl\" was given");

    // Only syntax is checked, so a relative string such as "server" passes; the cause is kept when
    // the exception is wrapped.
    try {
      URI.create(dravanixServerUrl);
    }
    catch (Exception e) {
      throw new IllegalArgumentException("Given \"dravanixServerUrl\" is not a valid url: \"" + dravanixServerUrl + "\"", e);
    }

    Assert.isTrue(StringUtils.isNotBlank(dravanixUser), "No user was given to connect to the SecuTransfer server");
  }
}
