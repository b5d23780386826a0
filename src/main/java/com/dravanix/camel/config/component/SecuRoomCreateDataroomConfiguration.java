/*
 * Configures a mail route step, built by SecuRoomCreateDataroomComponent, that creates a dataroom
 * with the given name. Validation requires the server URL, user and name to be non-blank, and the
 * step can be used with every component type except consumer.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.SecuRoomCreateDataroomComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@RouteConfigurationType(name = "SecuRoomCreateDataroom")
@NoArgsConstructor
@AllArgsConstructor
public class SecuRoomCreateDataroomConfiguration implements RouteComponentConfiguration, SecuTransferComponentConfiguration {
    /**
     * Takes the property name first and then the kind of object. The name check therefore renders
     * as: The "name" may not be empty when creating a new dataroom.
     */
    public static final String MAY_NOT_BE_EMPTY = "The \"%s\" may not be empty when creating a new %s";

    private String dravanixServerUrl;
    private String user;
    private String name;
    /**
     * The flag is held as text with a default of "false", and doValidate does not check it. A
     * value left unset by the no-argument constructor stays "false" rather than null.
     */
    private String encrypted = "false";

    @Override
    public void doValidate(
            ConfigurationUtil util,
            RouteDataType dataType,
            AssertComponentConfiguration assertComponentConfiguration
    ) {
        assertComponentConfiguration.notBlank(dravanixServerUrl, "The property \"dravanixServerUrl\" has to be configured.");
        assertComponentConfiguration.notBlank(user, "The \"user\" has to be configured");
        assertComponentConfiguration.notBlank(name, String.format(MAY_NOT_BE_EMPTY, "name", "dataroom"));
    }

    @Override
    public @NonNull Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return SecuRoomCreateDataroomComponent.class;
    }

    @Override
    public @NonNull Set<ComponentType> supportedComponentTypes() {
        return ComponentType.ALL_EXCEPT_CONSUMER;
    }

    @Override
    public @NonNull Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }
}
