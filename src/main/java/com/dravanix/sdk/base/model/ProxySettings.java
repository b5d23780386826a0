/*
 * Value holding a proxy host, port and optional credentials, exposed through getters only and
 * compared field by field; the no-argument form means no proxy, with null strings and port 0.
 */
package com.dravanix.sdk.base.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@EqualsAndHashCode
@NoArgsConstructor
public class ProxySettings {
  private String proxyUrl;
  private int proxyPort;
  private String proxyUsername;
  private String proxyPassword;

  public ProxySettings(String proxyUrl, int proxyPort, String proxyUsername, String proxyPassword) {
    this.proxyUrl = proxyUrl;
    this.proxyPort = proxyPort;
    this.proxyUsername = proxyUsername;
    this.proxyPassword = proxyPassword;
  }

  /**
   * Leaves username and password null.
   */
  public ProxySettings(String proxyUrl, int proxyPort) {
    this.proxyUrl = proxyUrl;
    this.proxyPort = proxyPort;
  }
}
