/*
 * Configures the after-action step that cleans up files picked up by the SecuRoom file consumer in
 * MAIL routes. It carries only the chosen Action. The builder class returned here turns it into a
 * route component, and supportedComponentTypes restricts the step to after-action positions.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.consumer.cleanup.SecuRoomFileConsumerCleanupComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "SecuRoomFileConsumerCleanup")
public class SecuRoomFileConsumerCleanupConfiguration implements RouteComponentConfiguration {

    /**
     * doValidate does not check this, so a configuration with no action set passes validation with
     * a null action.
     */
    private Action action;

    @Override
    public void doValidate(final ConfigurationUtil util, final RouteDataType type, final AssertComponentConfiguration configuration) {
        // nothing to validate
    }

    @Override
    @NonNull
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return SecuRoomFileConsumerCleanupComponent.class;
    }

    @Override
    @NonNull
    public Set<ComponentType> supportedComponentTypes() {
        return ComponentType.AFTER_ACTION;
    }

    @Override
    @NonNull
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }

    /**
     * DELETE is the only action offered.
     */
    public enum Action {
        DELETE
    }

}
