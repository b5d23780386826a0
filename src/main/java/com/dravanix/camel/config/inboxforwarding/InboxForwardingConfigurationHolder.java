/*
 * Binds the processes.inboxforwarding properties into a list of setups and, once Spring has
 * injected them, validates each one. Every setup gets its own ErrorCollectingAssert registered
 * with AssertConfiguration, which prefixes each message with that setup's server URL so errors
 * from several entries can be told apart.
 */
package com.dravanix.camel.config.inboxforwarding;

import com.dravanix.camel.config.ErrorCollectingAssert;
import com.dravanix.camel.config.verification.AssertConfiguration;

import jakarta.annotation.PostConstruct;

import java.util.List;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "processes.inboxforwarding")
@Slf4j
public class InboxForwardingConfigurationHolder {

    @Autowired
    private AssertConfiguration assertConfiguration;
    private boolean licensed = false;
    private List<InboxForwardingConfiguration> configurations;

    @PostConstruct
    public void validateConfigurations() {
        // Without a licence no setup is validated, so missing or incomplete properties raise no
        // errors.
        if(configurations == null || !licensed) {
            return;
        }
        // A new assert is created per setup so that its message prefix captures that setup's URL.
        configurations.forEach(c -> c.prepareAndValidate(assertConfiguration.addErrorCollectingAssert(new ErrorCollectingAssert() {
            @Override
            protected String parseErrorMessage(String s) {
                return "InboxForwarding for SecuTransfer URL \"" + c.getUniqueIdentifiable() + "\" => " + s;
            }
        })));
    }
}
