/*
 * Offers SDK-wide setup calls, each a static pass-through that stores its value in shared static
 * state rather than in any facade or user context. Proxy settings go to ProxyConfigurationHolder
 * and the User-Agent name to UserAgentProvider.
 */
package com.dravanix.sdk.base.api;

import com.dravanix.sdk.base.model.ProxyConfigurationHolder;
import com.dravanix.sdk.base.model.UserAgentProvider;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Utility class for SDK initialization.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class SdkInitializer {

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
    // Nothing is checked here; for example, a null host or port goes straight to
    // ProxyConfigurationHolder.
    ProxyConfigurationHolder.setProxySettings(proxyHost, proxyPort, username, password);
  }

  /**
   * Sets a custom {@code User-Agent} header name for the HTTP requests of the SDK.
   *
   * @param userAgentName the custom {@code User-Agent} header name
   */
  public static void setUserAgent(final String userAgentName) {
    // The name is set on the single UserAgentProvider.INSTANCE, not per facade or per request.
    UserAgentProvider.INSTANCE.setUserAgentName(userAgentName);
  }
}
