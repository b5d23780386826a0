/*
 * Holds the settings for the "Smtp" route component and validates them before SmtpComponent builds
 * from them. Lombok supplies the accessors and constructors. doValidate requires the connection
 * basics and a compilable matchingFileRegex. The component may sit anywhere in a route except as
 * consumer, and only for mail data.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.SmtpComponent;

import java.util.Set;
import java.util.regex.Pattern;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "Smtp")
public class SmtpConfiguration implements RouteComponentConfiguration {

    /**
     * This is a Boolean rather than a boolean so that an unset value stays null and doValidate can
     * insist on an explicit choice, unlike enableTlsSecurity, which quietly defaults to false.
     */
    private Boolean enableSslSecurity;

    private boolean enableTlsSecurity = false;

    private String smtpUrl;

    private Integer port;

    private String username;

    private String password;

    private String subject;

    private String bodyTemplateFilePath;

    private boolean bodyIsHtml;

    private String from;

    private String to;

    /**
     * The default can match no input, since nothing can follow the end anchor $ and then an a.
     */
    private String matchingFileRegex = "^$a";

    @Override
    public void doValidate(ConfigurationUtil util, RouteDataType type, AssertComponentConfiguration configuration) {
        configuration.notNull(enableSslSecurity, "Please explicitly configure if ssl security should be used (\"enableSslSecurity\")");
        configuration.notBlank(smtpUrl, "The \"smtpUrl\" may not be empty");
        configuration.notNull(port, "The \"port\" may not be empty");
        configuration.notBlank(from, "The \"from\" property may not be empty");
        // Compiling here is only a check: any failure, including the NullPointerException from a
        // regex set to null, becomes a rejection message instead of escaping doValidate.
        try {
            Pattern.compile(matchingFileRegex);
        } catch (Exception e) {
            configuration.rejectWithMessage("matchingFileRegex \"" + matchingFileRegex + "\" is not a valid regular expression: " + e.getMessage());
        }
    }

    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return SmtpComponent.class;
    }

    @Override
    public Set<ComponentType> supportedComponentTypes() {
        return ComponentType.ALL_EXCEPT_CONSUMER;
    }

    @Override
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }
}
