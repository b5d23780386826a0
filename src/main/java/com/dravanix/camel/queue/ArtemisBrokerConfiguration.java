/*
 * Reads the embedded Artemis broker's disk-usage limit, checks it at startup and hands it to the
 * broker through a customizer bean.
 */
package com.dravanix.camel.queue;

import com.dravanix.camel.config.verification.AssertConfiguration;

import jakarta.annotation.PostConstruct;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.artemis.autoconfigure.ArtemisConfigurationCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@RequiredArgsConstructor
@Slf4j
public class ArtemisBrokerConfiguration {

    private final AssertConfiguration assertConfiguration;

    @Value("${dravanix.artemis.maxDiskUsage:-1}")
    private int maxDiskUsage;

    @PostConstruct
    public void validateMaxDiskUsage() {
        // Accepted values are -1 or 0 to 100; for example, 150 fails the assertion and, if startup
        // continues, falls back to -1.
        boolean valid = maxDiskUsage == -1 || (maxDiskUsage >= 0 && maxDiskUsage <= 100);
        assertConfiguration.isTrue(valid,
                "dravanix.artemis.maxDiskUsage must be -1 (disabled) or between 0 and 100, but was " + maxDiskUsage);
        if (!valid) {
            maxDiskUsage = -1;
        }
    }

    /**
     * Applies the configured maxDiskUsage to the embedded Artemis broker.
     */
    @Bean
    public ArtemisConfigurationCustomizer maxDiskUsageCustomizer() {
        // Spring initializes this configuration, including the @PostConstruct check, before
        // calling its @Bean methods, so the logged and applied value is already corrected.
        log.info("Embedded Artemis maxDiskUsage set to {} (-1 = disabled)", maxDiskUsage);
        return configuration -> configuration.setMaxDiskUsage(maxDiskUsage);
    }

}
