/*
 * Binds the share-sync process settings under processes.sharesync and prepares each bound
 * configuration once Spring has injected the shared rule-set holder. An unset list or an
 * unlicensed feature leaves an empty list, so callers never see null. Any exception from preparing
 * a configuration propagates out of the PostConstruct method and fails creation of this bean.
 */
package com.dravanix.camel.config.sharesync;

import com.dravanix.camel.config.sharesync.rule.RuleSetConfigurationHolder;

import jakarta.annotation.PostConstruct;

import java.beans.IntrospectionException;
import java.text.ParseException;
import java.util.Collections;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@NoArgsConstructor
@ConfigurationProperties(prefix = "processes.sharesync")
@Data
@Configuration
public class ShareSyncConfigurationHolder {

    @Autowired
    private RuleSetConfigurationHolder ruleSetConfigurationHolder;
    private boolean licensed = false;

    private List<ShareSyncConfiguration> configurations;

    @PostConstruct
    public void constructAllConfigurations() throws IntrospectionException, ParseException {
        // A missing list and a missing licence are handled the same way: nothing is prepared.
        if (configurations == null || !licensed) {
            configurations = Collections.emptyList();
            return;
        }

        // Each configuration gets the same injected rule-set holder to prepare and validate
        // against.
        for (ShareSyncConfiguration configuration : configurations) {
            configuration.prepareAndDoValidate(ruleSetConfigurationHolder);
        }
    }

}
