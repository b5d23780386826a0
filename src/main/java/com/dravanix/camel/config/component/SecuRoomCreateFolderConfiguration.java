/*
 * Describes a route step that creates a folder under a parent item on an DRAVANIX server, on behalf
 * of a configured user. The route setup reads the four string fields and calls doValidate, which
 * sends one not-blank check per field to the assertion object. It then uses the returned builder
 * class to construct the step. The two supported sets limit the step to non-consumer positions in
 * MAIL routes.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.SecuRoomCreateFolderComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * Lombok supplies accessors, both constructors, and an equals/hashCode built from these four
 * fields only, without superclass state.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "SecuRoomCreateFolder")
@EqualsAndHashCode(callSuper = false)
public class SecuRoomCreateFolderConfiguration implements RouteComponentConfiguration, SecuTransferComponentConfiguration {

    /**
     * Template with two slots, field name then item kind; the name check turns it into: The "name"
     * may not be empty when creating a new folder.
     */
    public static final String MAY_NOT_BE_EMPTY = "The \"%s\" may not be empty when creating a new %s";

    private String dravanixServerUrl;
    private String user;
    private String name;
    private String parentUuid;


    @Override
    public void doValidate(final ConfigurationUtil util, final RouteDataType type, final AssertComponentConfiguration configuration) {
        configuration.notBlank(dravanixServerUrl, "The property \"dravanixServerUrl\" has to be configured.");
        configuration.notBlank(user, "The \"user\" has to be configured");
        configuration.notBlank(name, String.format(MAY_NOT_BE_EMPTY, "name", "folder"));
        configuration.notBlank(parentUuid, String.format(MAY_NOT_BE_EMPTY, "parentUuid", "folder"));
    }

    @Override
    @NonNull
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return SecuRoomCreateFolderComponent.class;
    }

    @Override
    @NonNull
    public Set<ComponentType> supportedComponentTypes() {
        return ComponentType.ALL_EXCEPT_CONSUMER;
    }

    @Override
    @NonNull
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }

}
