/*
 * Keeps one process-wide proxy configuration in a volatile static field; setting it replaces the
 * whole instance, and reading it returns a fresh copy.
 */
package com.dravanix.sdk.base.model;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the global proxy settings.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class ProxyConfigurationHolder {

  static private volatile ProxySettings proxySettings = new ProxySettings();

  public static ProxySettings getProxySettings() {
    // Read the volatile field once so the copy is built from a single consistent instance
    ProxySettings currentSettings = proxySettings;
    return new ProxySettings(currentSettings.getProxyUrl(),
        currentSettings.getProxyPort(), currentSettings.getProxyUsername(), currentSettings.getProxyPassword());
  }

  public static void setProxySettings(String proxyUrl, Integer proxyPort, String proxyUsername,
                                      String proxyPassword) {
    // Host and port are both required; a blank URL or a null port resets to empty settings (null
    // URL, port 0), and the port is unboxed only after its null check.
    proxySettings = !StringUtils.isBlank(proxyUrl) && proxyPort != null ?
        new ProxySettings(proxyUrl, proxyPort, proxyUsername, proxyPassword) : new ProxySettings();
  }
}
