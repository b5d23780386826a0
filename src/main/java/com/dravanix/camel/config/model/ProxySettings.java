package com.dravanix.camel.config.model;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

/**
 * Model for the proxy settings
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@EqualsAndHashCode
@ToString
@Setter
public class ProxySettings {

    /**
     * The url of the proxy server
     */
    private String proxyUrl;
    /**
     * The port of the proxy server
     */
    private Integer proxyPort;

}
