/*
 * Spring binds the processes.secupassrelease properties into this bean: a licensed flag, false
 * unless set, and the list of release configurations.
 */
package com.dravanix.camel.config.release;

import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties("processes.secupassrelease")
public class SecuPassReleaseConfigurationHolder {
    private boolean licensed = false;
    private List<SecuPassReleaseConfiguration> configurations;
}
