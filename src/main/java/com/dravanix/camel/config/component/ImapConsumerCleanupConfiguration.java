/*
 * Describes what is done with each message after the IMAP consumer has processed it: delete it or
 * move it into a folder, with an optional login password. doValidate requires an action and, for
 * MOVE, a folder name. The route framework builds ImapConsumerCleanupComponent from this
 * configuration and allows it only in the after-action role of mail routes.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.consumer.cleanup.ImapConsumerCleanupComponent;
import com.google.common.base.Joiner;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

/**
 * Configuration class for the {@link ImapConsumerCleanupComponent}.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "ImapConsumerCleanup")
public class ImapConsumerCleanupConfiguration implements RouteComponentConfiguration {

    /**
     * The action that should be performed. See {@link Action} for possible values.
     */
    private Action action;

    /**
     * The folder where the messages should be moved to.
     * This is only relevant for the {@link Action#MOVE}.
     */
    private String folder;

    /**
     * Optional field: the password used to log in to the IMAP store.
     */
    private String loginPassword;

    @Override
    public void doValidate(final ConfigurationUtil util, final RouteDataType dataType,
                           final AssertComponentConfiguration check) {
        // The error message lists the allowed values by joining Action.values(), for example
        // "DELETE, MOVE", so it stays current if constants are added.
        check.notNull(action, "The \"action\" may not be empty. Possible values: " + Joiner.on(", ")
                .join(Action.values()));
        // Works as an implication: DELETE always passes, while MOVE passes only with a folder that
        // is not blank, so a folder of "  " is rejected.
        check.isTrue(action != Action.MOVE || !StringUtils.isBlank(folder),
                "Folder for cleanup action \"move\" is not configured");

    }

    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return ImapConsumerCleanupComponent.class;
    }

    @Override
    public Set<ComponentType> supportedComponentTypes() {
        // Only the after-action role is allowed, which fits a step that acts on messages once the
        // consumer is done with them.
        return ComponentType.AFTER_ACTION;
    }

    @Override
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }

    /**
     * The action that should be performed on each message after the consumer finishes the process.
     */
    public enum Action {
        DELETE,
        MOVE
    }
}
