/*
 * Configures a mail route step, built by SecuRoomAssignAccessRoleComponent, that assigns the users
 * in a list to a room under an access role. All five string settings are required, and doValidate
 * checks each one with notBlank in field order. The server URL and user get fixed messages, while
 * the other three get messages built from MAY_NOT_BE_EMPTY. Besides RouteComponentConfiguration it
 * implements SecuTransferComponentConfiguration, and it can be used with every component type
 * except consumer.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.SecuRoomAssignAccessRoleComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * Assigns one or multiple users to a room with a specific access role.
 */
@Data
@RouteConfigurationType(
        name = "SecuRoomAssignAccessRole",
        alternativeNames = {"SecuRoomAssignAccessRoles"})
@NoArgsConstructor
@AllArgsConstructor
public class SecuRoomAssignAccessRoleConfiguration implements
        RouteComponentConfiguration,
        SecuTransferComponentConfiguration {
    // Takes one argument, the property name. For example, "usersList" yields: The "usersList" may
    // not be empty when inviting users.
    public static final String MAY_NOT_BE_EMPTY = "The \"%s\" may not be empty when inviting users";

    private String dravanixServerUrl;
    private String user;
    private String accessRoleName;
    // The list is held as a single string, and only its non-blankness is checked here, not its
    // format.
    private String usersList;
    private String parentUuid;

    @Override
    public void doValidate(
            ConfigurationUtil util,
            RouteDataType dataType,
            AssertComponentConfiguration assertComponentConfiguration) {
        assertComponentConfiguration.notBlank(
                dravanixServerUrl,
                "The property \"dravanixServerUrl\" has to be configured.");
        assertComponentConfiguration.notBlank(
                user,
                "The \"user\" has to be configured");
        assertComponentConfiguration.notBlank(
                accessRoleName,
                String.format(MAY_NOT_BE_EMPTY, "accessRoleName"));
        assertComponentConfiguration.notBlank(
                usersList,
                String.format(MAY_NOT_BE_EMPTY, "usersList"));
        assertComponentConfiguration.notBlank(
                parentUuid,
                String.format(MAY_NOT_BE_EMPTY, "parentUuid"));
    }

    @Override
    public @NonNull Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return SecuRoomAssignAccessRoleComponent.class;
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
