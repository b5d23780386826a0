/*
 * Spring Boot binds every property under the rulesets prefix into this bean, filling sets with one
 * RuleSetConfiguration per configured entry.
 */
package com.dravanix.camel.config.sharesync.rule;

import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "rulesets")
public class RuleSetConfigurationHolder {

    /**
     * Stays null when no rulesets entries are configured.
     */
    private List<RuleSetConfiguration> sets;

}
