/*
 * Selects what the FTP consumer cleanup does: MOVE to a folder or DELETE. It is registered under
 * the FTP, FTPS and SFTP cleanup names. Validation requires an action, and a folder only when the
 * action is MOVE. The builder is FTPFileConsumerCleanupComponent, and only AFTER_ACTION component
 * types and MAIL data are accepted.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.consumer.cleanup.FTPFileConsumerCleanupComponent;
import com.google.common.base.Joiner;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "FTPConsumerCleanup", alternativeNames = {"FTPSConsumerCleanup", "SFTPConsumerCleanup"})
@Slf4j
public class FTPFileConsumerCleanupConfiguration implements RouteComponentConfiguration {

    private Action action;
    private String folder;

    @Override
    public void doValidate(ConfigurationUtil configurationUtil, RouteDataType supportedType, AssertComponentConfiguration assertComponent) {
        // The hint lists the valid choices by joining the enum constants, giving "MOVE, DELETE".
        assertComponent.notNull(action, "The \"action\" may not be empty. Possible values: " + Joiner.on(", ").join(Action.values()));
        // Reads as "not MOVE, or a folder is set". DELETE passes even with a null folder, while
        // MOVE fails when the folder is null, "" or "   ", because isBlank treats all three as
        // blank.
        assertComponent.isTrue(action != Action.MOVE || !StringUtils.isBlank(folder), "Folder for \"move\" action is not configured");
    }

    @Override
    @NonNull
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return FTPFileConsumerCleanupComponent.class;
    }

    @NonNull
    @Override
    public Set<ComponentType> supportedComponentTypes() {
        return ComponentType.AFTER_ACTION;
    }

    @Override
    @NonNull
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }

    // This enum is a separate type from FileConsumerCleanupConfiguration.Action even though the
    // constants match, so values of one cannot be assigned to the other.
    public enum Action {
        MOVE, DELETE
    }
}
