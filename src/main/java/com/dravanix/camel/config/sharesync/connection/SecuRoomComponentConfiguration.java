/*
 * Holds the server url, user and dataroom or folder id of a SecuTransfer/SecuRoom connection. Its
 * validate method passes the url and user to SecuTransferConfigurationValidator, then requires the
 * id to be a valid UUID. Every failure surfaces as an IllegalArgumentException.
 */
package com.dravanix.camel.config.sharesync.connection;

import com.dravanix.sdk.base.api.util.ValidationUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.util.Assert;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SecuRoomComponentConfiguration implements ConnectionComponentConfiguration {
  private String dravanixServerUrl;
  private String dravanixUser;
  private String dataroomOrFolderId;

  @Override
  @SuppressFBWarnings(value = "EXS_EXCEPTION_SOFTENING_NO_CHECKED", justification = "We are not intentionally converting a checked into an unchecked exception. Rather we are catching expected exceptions and throw an Exception, that makes the most sense for the user. As this method is call by spring boot at config initialization, it will directly print this error to the console for the user to see. IllegalArgument makes the most sense here, unchecked exception or not")
  public void validate() {
    // Runs first, so a url or user error is reported before an id error.
    SecuTransferConfigurationValidator.validateSecuTransferConnection(dravanixServerUrl, dravanixUser);

    // The message string is built before the check runs, even when the id is valid; a null id is
    // printed as "null".
    Assert.isTrue(ValidationUtil.isValidUUID(dataroomOrFolderId),
        "The given \"dataroomOrFolderId\" is not a valid uuid: \"" + dataroomOrFolderId + "\"");
  }
}
