/*
 * Holds and checks the settings for an FTP route component, registered as "FTP" with the FTPS,
 * SFTP and consumer names as alternatives. Lombok generates the accessors and both constructors.
 * doValidate reports the required settings that are missing. The other overrides hand the settings
 * to FTPFileComponent, allow every component type and accept only MAIL data.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.FTPFileComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "FTP", alternativeNames = {"FTPS", "SFTP", "FTPConsumer", "FTPSConsumer", "SFTPConsumer"})
public class FTPFileConfiguration implements RouteComponentConfiguration {

    private static final String EMPTY_ERROR_MESSAGE = "the property \"%s\" may not be empty";

    // Field initialisers run in every constructor, but the all-args constructor then overwrites
    // them with its arguments, so "1s" stays only when the no-args constructor is used and the
    // setter is not called.
    private String consumerPollInterval = "1s";
    private String host;
    private Integer port;
    private String username;
    // folderPath defaults to the empty string and is not checked by doValidate, so it is optional.
    private String folderPath = "";

    @Override
    public void doValidate(ConfigurationUtil configurationUtil, RouteDataType supportedType, AssertComponentConfiguration assertComponent) {
        assertComponent.notBlank(consumerPollInterval, String.format(EMPTY_ERROR_MESSAGE, "consumerPollInterval"));
        assertComponent.notBlank(host, String.format(EMPTY_ERROR_MESSAGE, "host"));
        // port is an Integer rather than a String, so only null is rejected; the shared "may not
        // be empty" text is reused for it.
        assertComponent.notNull(port, String.format(EMPTY_ERROR_MESSAGE, "port"));
        assertComponent.notBlank(username, String.format(EMPTY_ERROR_MESSAGE, "username"));
    }

    @Override
    @NonNull
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return FTPFileComponent.class;
    }

    @Override
    @NonNull
    public Set<ComponentType> supportedComponentTypes() {
        return ComponentType.ALL;
    }

    @Override
    @NonNull
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }
}
