/*
 * Configures the consumer step that polls a base folder on an DRAVANIX server for files as the start
 * of a MAIL route. The server URL and user identifier must be non-blank, and the base folder must
 * be a valid UUID. The remaining fields are options with defaults, passed on through the returned
 * builder class.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.consumer.SecuRoomFileConsumerComponent;
import com.dravanix.sdk.base.api.util.ValidationUtil;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "SecuRoomFileConsumer")
@EqualsAndHashCode(callSuper = false)
public class SecuRoomFileConsumerConfiguration implements RouteComponentConfiguration {

    private String dravanixServerUrl;
    private String userIdentifier;
    private String baseFolder;
    /**
     * Defaults to 5 seconds when not configured; doValidate does not check it, so zero or negative
     * values pass validation.
     */
    private int pollDelayInSeconds = 5;
    private boolean loadFromSubfolders = false;
    /**
     * Optional; no check applies, so a blank value is accepted.
     */
    private String fileExtension;

    @Override
    public void doValidate(final ConfigurationUtil util, final RouteDataType type, final AssertComponentConfiguration configuration) {
        configuration.notBlank(dravanixServerUrl, "The \"dravanixServerUrl\" may not be empty");
        configuration.notBlank(userIdentifier, "The \"userIdentifier\" may not be empty");
        // Unlike the other fields, this one is checked by format through
        // ValidationUtil.isValidUUID rather than only for being blank.
        configuration.isTrue(ValidationUtil.isValidUUID(baseFolder), "The 'baseFolder' should be a valid uuid");
    }

    @Override
    @NonNull
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return SecuRoomFileConsumerComponent.class;
    }

    @Override
    @NonNull
    public Set<ComponentType> supportedComponentTypes() {
        return ComponentType.ONLY_CONSUMER;
    }

    @Override
    @NonNull
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }

}
