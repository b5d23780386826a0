/*
 * Holds the FTP host, port, user and base folder. Its validate method requires host, port and
 * username to be set, and throws an IllegalArgumentException that names the first missing one.
 */
package com.dravanix.camel.config.sharesync.connection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class FTPComponentConfiguration implements ConnectionComponentConfiguration {
  /**
   * The %s is filled with the field name, e.g. "host" gives "...because \"host\" was empty".
   */
  private static final String EMPTY_ERROR_MESSAGE = "Could not initialize route, because \"%s\" was empty";
  private String host;
  private Integer port;
  private String username;
  /**
   * When you want to reference only a directory within an FTP directory, you can reference that here. The "/" is to
   * separate paths.
   * 
   * NOT starting with a leading "/" and just "test/testdownload"
   */
  private String relativeBaseFolder;

  @Override
  public void validate() {
    // Runs before the checks, so later code sees an empty string instead of null, even when a
    // check below fails.
    relativeBaseFolder = relativeBaseFolder != null ? relativeBaseFolder : "";

    // A blank value covers null, empty and whitespace-only strings, so "  " is rejected too.
    if (StringUtils.isBlank(host)) {
      throw new IllegalArgumentException(String.format(EMPTY_ERROR_MESSAGE, "host"));
    }

    if (port == null) {
      throw new IllegalArgumentException(String.format(EMPTY_ERROR_MESSAGE, "port"));
    }

    if (StringUtils.isBlank(username)) {
      throw new IllegalArgumentException(String.format(EMPTY_ERROR_MESSAGE, "username"));
    }
  }
}
