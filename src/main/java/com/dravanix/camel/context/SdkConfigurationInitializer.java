/*
 * Applies the proxy and user agent from configuration to the SDK's global settings once, when the
 * bean is constructed. Proxy properties default to null when absent, and the user agent property
 * is required.
 */
package com.dravanix.camel.context;

import com.dravanix.sdk.base.api.SdkInitializer;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class SdkConfigurationInitializer {

    @Autowired
    public SdkConfigurationInitializer(@Value("${connections.proxySettings.proxyUrl:#{null}}") String proxyUrl,
                                       @Value("${connections.proxySettings.proxyPort:#{null}}") Integer proxyPort,
                                       @Value("${connections.proxySettings.proxyUsername:#{null}}") String proxyUsername,
                                       @Value("${connections.proxySettings.proxyPassword:#{null}}") String proxyPassword,
                                       @Value("${dravanix.secuTransfer.userAgent}") String userAgent) {
        // A proxy counts as configured only when both url and port are present. This check only
        // chooses the log message.
        if (StringUtils.isBlank(proxyUrl) || proxyPort == null) {
            log.info("No HTTP proxy configured for SecuTransfer; Connections will be opened directly");
        } else {
            log.info("Configuring global HTTP proxy {}:{} for all SecuTransfer connections", proxyUrl, proxyPort);
        }
        // Always called, even when the proxy is incomplete, so what happens with null or partial
        // values is up to SdkInitializer.
        SdkInitializer.setGlobalProxy(proxyUrl, proxyPort, proxyUsername, proxyPassword);
        SdkInitializer.setUserAgent(userAgent);
    }

}
