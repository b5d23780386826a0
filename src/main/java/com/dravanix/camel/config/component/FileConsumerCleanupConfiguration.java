/*
 * Applies the same cleanup rules as the FTP variant to local-file consumers, registered as
 * "FileConsumerCleanup" with control-file and single-file alternatives. An action is always
 * required, and MOVE also needs a non-blank folder. Settings go to FileConsumerCleanupComponent,
 * and only AFTER_ACTION component types and MAIL data are accepted.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.consumer.cleanup.FileConsumerCleanupComponent;
import com.google.common.base.Joiner;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "FileConsumerCleanup", alternativeNames = {"ControlFileConsumerCleanup", "SingleFileConsumerCleanup"})
public class FileConsumerCleanupConfiguration implements RouteComponentConfiguration {

    private Action action;
    // Only checked when action is MOVE; with DELETE, any value passes validation, including null.
    private String folder;

    @Override
    public void doValidate(ConfigurationUtil configurationUtil, RouteDataType supportedType, AssertComponentConfiguration assertComponent) {
        assertComponent.notNull(action, "The \"action\" may not be empty. Possible values: " + Joiner.on(", ").join(Action.values()));
        // The check short-circuits: when action is DELETE, StringUtils.isBlank is never reached.
        // With action MOVE and folder "  ", isBlank returns true and the assertion fails.
        assertComponent.isTrue(action != Action.MOVE || !StringUtils.isBlank(folder), "Folder for \"move\" action is not configured");
    }

    @Override
    public Class<? extends RouteComponentBuilder<?>> getRouteComponentBuilderClass() {
        return FileConsumerCleanupComponent.class;
    }

    @Override
    public Set<ComponentType> supportedComponentTypes() {
        return ComponentType.AFTER_ACTION;
    }

    @Override
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }

    public enum Action {
        MOVE, DELETE
    }
}
