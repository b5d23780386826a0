/*
 * Spring binds the processes.usersync properties into this bean: a licensed flag, false unless
 * set, and the list of user sync configurations.
 */
package com.dravanix.camel.config.usersync;

import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties("processes.usersync")
public class UserSyncConfigurationHolder {
    private boolean licensed = false;
    private List<UserSyncConfiguration> configurations;
}
