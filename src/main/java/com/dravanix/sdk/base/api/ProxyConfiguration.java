/*
 * Kept only as a deprecated alias. Its single method forwards all four arguments unchanged to
 * SdkInitializer.setGlobalProxy, and the private constructor prevents instances.
 */
package com.dravanix.sdk.base.api;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Utility class for proxy configuration.
 *
 * @see SdkInitializer
 */
@Deprecated(forRemoval = true)
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class ProxyConfiguration {

  /**
   * Sets a global proxy configuration for the SDK.
   *
   * @param proxyHost The proxies host name
   * @param proxyPort The proxies port
   * @param username  The username of the proxy (can be null if the proxy does not authenticate)
   * @param password  The password of the proxy (can be null if the proxy does not authenticate)
   */
  public static void setGlobalProxy(final String proxyHost, final Integer proxyPort, final String username,
    final String password) {
    // No check is made here; whatever SdkInitializer accepts applies.
    SdkInitializer.setGlobalProxy(proxyHost, proxyPort, username, password);
  }
}
