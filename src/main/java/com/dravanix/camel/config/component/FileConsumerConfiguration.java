/*
 * Holds the settings for a file consumer: a FileType, a base folder, a subfolder flag, an
 * extension and an access flag. doValidate checks only that a file type is set and that the folder
 * is present and accessible. The extension and both flags are accepted as given. The settings are
 * handed to FileConsumerComponent, which is limited to ONLY_CONSUMER component types and MAIL
 * data.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.RouteUtil;
import com.dravanix.camel.route.component.consumer.FileConsumerComponent;
import com.google.common.base.Joiner;

import java.nio.file.Path;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@RouteConfigurationType(name = "FileConsumer")
public class FileConsumerConfiguration implements RouteComponentConfiguration {

    private FileType fileType;
    private Path baseFolder;
    /**
     * Both boolean flags start as false with the no-args constructor; the all-args constructor
     * sets them from its arguments instead.
     */
    private boolean loadFromSubfolders = false;
    private String fileExtension;
    private boolean onlyProcessFilesWithReadAndWriteAccess = false;

    @Override
    public void doValidate(ConfigurationUtil configurationUtil, RouteDataType supportedType, AssertComponentConfiguration assertComponent) {
        // Joining the enum constants makes the hint read "SINGLEFILE, CONTROLFILE".
        assertComponent.notNull(fileType, "The \"fileType\" may not be empty. Possible values are: " + Joiner.on(", ").join(FileType.values()));
        // The null test runs first and short-circuits, so toString is never called on a null
        // folder; in that case the message reads Folder "null" can not be accessed.
        assertComponent.isTrue((baseFolder != null) && RouteUtil.isFolderAccessible(baseFolder.toString()), "Folder \"" + baseFolder + "\" can not be accessed. This might happen when it does not exist or there is no access for the current user");
    }

    @Override
    public Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return FileConsumerComponent.class;
    }

    @Override
    public Set<ComponentType> supportedComponentTypes() {
        // The cleanup configurations return AFTER_ACTION here, while this one returns
        // ONLY_CONSUMER.
        return ComponentType.ONLY_CONSUMER;
    }

    @Override
    public Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }

    public enum FileType {
        SINGLEFILE, CONTROLFILE
    }
}
