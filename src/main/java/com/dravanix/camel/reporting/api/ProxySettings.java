/*
 * Immutable holder for HTTP proxy connection details, with checks for whether a proxy and its
 * credentials are present; Lombok generates the constructor, getters and equals, and a toString
 * that leaves out the password.
 */
package com.dravanix.camel.reporting.api;

import lombok.ToString;
import lombok.Value;

import org.apache.commons.lang3.StringUtils;

/**
 * Proxy settings for the reporting backend connection.
 */
@Value
public class ProxySettings {
    /**
     * The URL of the HTTP proxy server.
     */
    String proxyUrl;

    /**
     * The port of the HTTP proxy server.
     */
    Integer proxyPort;

    /**
     * Optional username for proxy authentication.
     */
    String proxyUsername;

    /**
     * Optional password for proxy authentication. Kept out of {@link #toString()}.
     */
    @ToString.Exclude
    String proxyPassword;

    /**
     * Returns {@code true} when a proxy URL and port have been configured.
     */
    public boolean isConfigured() {
        // A whitespace-only URL counts as unset, and a port is required as well.
        return StringUtils.isNotBlank(proxyUrl) && proxyPort != null;
    }

    /**
     * Returns {@code true} when proxy authentication credentials have been provided.
     */
    public boolean hasCredentials() {
        // Either value alone is enough, so a password with a blank username still returns true.
        return StringUtils.isNotBlank(proxyUsername) || StringUtils.isNotBlank(proxyPassword);
    }
}
